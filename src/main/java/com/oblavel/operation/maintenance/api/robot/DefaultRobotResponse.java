/*
 * Gson model of a single default-robot record. Here "data" is one object, not a list, and it gives
 * the robot together with its room and department.
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

public class DefaultRobotResponse extends BaseResponse {
    public static class DefaultRobot{
        /**
         * coreRoomId maps to roomId and deptId maps to teamId, so these Java names differ from the
         * JSON keys.
         */
        @SerializedName("coreRoomId")
        public String roomId;
        @SerializedName("roomName")
        public String roomName;
        @SerializedName("deptId")
        public String teamId;
        @SerializedName("deptName")
        public String teamName;
        @SerializedName("robotId")
        public String robotId;
        @SerializedName("robotName")
        public String robotName;
    }
    @SerializedName("data")
    public DefaultRobot defultRobot;
}
