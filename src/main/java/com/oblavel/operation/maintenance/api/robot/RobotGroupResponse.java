/*
 * Gson model grouping robots by room. "data" is a list of RoomGroup, each with a name, core room
 * id, room number and department id, plus a robotList of RobotRef name/id pairs.
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

import java.util.List;

public class RobotGroupResponse extends BaseResponse {
    public static class RobotRef{
        @SerializedName("name")
        public String name;
        @SerializedName("robotId")
        public String robotId;
    }

    public static class RoomGroup{
        @SerializedName("name")
        public String name;
        @SerializedName("coreRoomId")
        public String coreRoomId;
        @SerializedName("roomNumber")
        public String roomNumber;
        @SerializedName("deptId")
        public String deptId;
        /**
         * Null when a room's JSON has no "robotList", so code that iterates over it must check
         * first.
         */
        @SerializedName("robotList")
        public List<RobotRef> robots;
    }

    @SerializedName("data")
    public List<RoomGroup> data;
}
