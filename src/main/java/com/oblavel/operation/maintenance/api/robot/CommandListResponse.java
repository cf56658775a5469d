/*
 * Gson model whose "data" array becomes commands, each with an id, a num and a name as strings.
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

import java.util.List;

public class CommandListResponse extends BaseResponse {
    public static class Command{
        @SerializedName("id")
        public String id;
        @SerializedName("num")
        public String num;
        @SerializedName("name")
        public String name;
    }
    /**
     * Null when "data" is missing from the reply.
     */
    @SerializedName("data")
    public List<Command> commands;
}
