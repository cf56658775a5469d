/*
 * Gson model of elevator state nested several levels deep. data holds tags, port, ros_info and
 * address; tags holds the "elevator" value; and ros_info's "elevator" object holds num,
 * server_name and action_name.
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

public class ElevatorStateResponse extends BaseResponse {
    public static class ElevatorTag{
        /**
         * The same key "elevator" is read here as a string and inside RosInfo as an object. Each
         * class matches the key only at its own level.
         */
        @SerializedName("elevator")
        public String currentHight;
    }

    public static class ElevatorAction{
        @SerializedName("num")
        public String num;
        @SerializedName("server_name")
        public String server_name;
        @SerializedName("action_name")
        public String action_name;
    }

    public static class RosInfo{
        @SerializedName("elevator")
        public ElevatorAction info;
    }

    public static class ElevatorInfo{
        @SerializedName("tags")
        public ElevatorTag elevatorTag;
        @SerializedName("port")
        public String port;
        @SerializedName("ros_info")
        public RosInfo rosInfo;
        @SerializedName("address")
        public String address;
    }
    @SerializedName("data")
    public ElevatorInfo data;
}
