/*
 * Gson model of one voice settings object. It holds sid, obstacle_show, ipsUrl and relay, a server
 * host and port, and a voice IP, user name, port and channel.
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

public class VoiceInfoResponse extends BaseResponse {
    public static class VoiceInfo{
        @SerializedName("sid")
        public String sid;
        @SerializedName("obstacle_show")
        public String obstacle_show;
        @SerializedName("ipsUrl")
        public String ipsUrl;
        @SerializedName("relay")
        public String relay;
        @SerializedName("voice_username")
        public String voice_username;
        /**
         * voice_port and voice_channel are ints, but server_port is a string, so code that
         * combines the two ports has to convert one of them.
         */
        @SerializedName("voice_port")
        public int voice_port;
        @SerializedName("voice_channel")
        public int voice_channel;
        @SerializedName("server_port")
        public String server_port;
        @SerializedName("server_host")
        public String server_host;
        @SerializedName("voice_ip")
        public String voice_ip;
    }
    @SerializedName("data")
    public VoiceInfo voiceInfo;
}
