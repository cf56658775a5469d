/*
 * Gson model of one robot status object holding battery, isStop, avoidance and obstacle, all as
 * strings.
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

public class RobotStatusResponse extends BaseResponse {
    public static class RobotStatus{
        @SerializedName("battery")
        public String battery;
        @SerializedName("isStop")
        public String isStop;
        @SerializedName("avoidance")
        public String avoidance;
        @SerializedName("obstacle")
        public String obstacle;
    }

    /**
     * Null when the reply has no "data" object.
     */
    @SerializedName("data")
    public RobotStatus robotStatus;
}
