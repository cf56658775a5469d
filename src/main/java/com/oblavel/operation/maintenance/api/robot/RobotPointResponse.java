/*
 * Gson model listing robot positions. Each RobotPoint has a name and an id read from
 * "robotPositionId".
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

import java.util.List;

public class RobotPointResponse extends BaseResponse {
    public static class RobotPoint{
        @SerializedName("name")
        public String name;
        @SerializedName("robotPositionId")
        public String id;
    }
    @SerializedName("data")
    public List<RobotPoint> robotPoints;
}
