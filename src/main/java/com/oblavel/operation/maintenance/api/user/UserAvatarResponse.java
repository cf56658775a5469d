/*
 * Gson model whose "data" object carries one avatar string.
 */
package com.oblavel.operation.maintenance.api.user;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

public class UserAvatarResponse extends BaseResponse {
    public static class AvatarData{
        @SerializedName("avatar")
        public String avatar;
    }
    @SerializedName("data")
    public UserAvatarResponse.AvatarData data;
}
