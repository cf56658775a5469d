/*
 * Gson model whose "data" array becomes videoUrls, each holding a video_url, a name and a type
 * string.
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

import java.util.List;

public class VideoUrlResponse extends BaseResponse {
    public static class VideoUrl{
        @SerializedName("video_url")
        public String video_url;
        @SerializedName("name")
        public String name;
        @SerializedName("type")
        public String type;
    }

    @SerializedName("data")
    public List<VideoUrl> videoUrls;
}
