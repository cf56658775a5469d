/*
 * Gson model with two levels of nesting: "data" holds a "result" object whose voiceState, robotId
 * and voiceAction come back as strings.
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

public class VoiceResponse extends BaseResponse {
    public static class VoiceResult{
        /**
         * VoiceControl holds voiceState and voiceAction as ints, while this result keeps them as
         * strings.
         */
        @SerializedName("voiceState")
        public String voiceState;
        @SerializedName("robotId")
        public String robotId;
        @SerializedName("voiceAction")
        public String voiceAction;
    }
    public static class VoiceData{
        @SerializedName("result")
        public VoiceResult result;
    }

    @SerializedName("data")
    public VoiceData data;
}
