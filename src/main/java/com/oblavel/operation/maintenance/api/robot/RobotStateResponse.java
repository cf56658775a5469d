/*
 * Gson model of one robot state object: status and position_type are integers, while task_type and
 * is_now_path are kept as strings.
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

public class RobotStateResponse extends BaseResponse {
    public static class RobotState{
        /**
         * Primitive int, so a missing "status" reads as 0 rather than null.
         */
        @SerializedName("status")
        public int status;
        @SerializedName("task_type")
        public String task_type;
        @SerializedName("is_now_path")
        public String is_now_path;
        @SerializedName("position_type")
        public int position_type;
    }

    @SerializedName("data")
    public RobotState robotState;
}
