/*
 * Gson model of name/value tags. The "content" key of each "data" entry is read into value.
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

import java.util.List;

public class RobotTagResponse extends BaseResponse {
    public static class RobotTag {
        @SerializedName("name")
        public String name;
        @SerializedName("content")
        public String value;
    }

    @SerializedName("data")
    public List<RobotTag> robotTags;
}
