/*
 * Gson model of warning counts: "data" holds a total plus ring, light, face and down counts.
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

public class WarnNumberResponse extends BaseResponse {
    public static class WarnNumber{
        /**
         * All counts are primitive ints, so an absent key reads as 0.
         */
        @SerializedName("total")
        public int total;
        @SerializedName("ringNum")
        public int ringNum;
        @SerializedName("lightNum")
        public int lightNum;
        @SerializedName("faceNum")
        public int faceNum;
        @SerializedName("downNum")
        public int downNum;
    }
    @SerializedName("data")
    public WarnNumber warnNumber;
}
