/*
 * Gson model of a label/value dictionary. Each "data" entry is a WarnDict with dictLabel and
 * dictValue strings.
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

import java.util.List;

public class WarnDataResponse extends BaseResponse {
    public static class WarnDict{
        @SerializedName("dictLabel")
        public String dictLabel;
        @SerializedName("dictValue")
        public String dictValue;
    }
    @SerializedName("data")
    public List<WarnDict> warnDatas;
}
