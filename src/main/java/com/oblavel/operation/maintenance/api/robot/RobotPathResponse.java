/*
 * Gson model whose "data" array becomes robotPaths, each a path name with its robotPathId.
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

import java.util.List;

public class RobotPathResponse extends BaseResponse {
    public static class RobotPathItem{
        @SerializedName("name")
        public String name;
        @SerializedName("robotPathId")
        public String robotPathId;
    }
    @SerializedName("data")
    public List<RobotPathItem> robotPaths;
}
