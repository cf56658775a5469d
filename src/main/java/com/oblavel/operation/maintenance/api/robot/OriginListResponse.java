/*
 * Gson model of a flat list of id/name items. Each item points to its parent through parentid,
 * which is read from "pId".
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

import java.util.List;

public class OriginListResponse extends BaseResponse {
    public static class OriginItem{
        @SerializedName("id")
        public String id;
        @SerializedName("pId")
        public String parentid;
        @SerializedName("name")
        public String name;
    }
    @SerializedName("data")
    public List<OriginItem> origin;
}
