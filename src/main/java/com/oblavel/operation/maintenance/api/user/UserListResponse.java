/*
 * Gson model whose "data" array becomes userLists. Each UserItem holds a user id, a user name and
 * an avatar string.
 */
package com.oblavel.operation.maintenance.api.user;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

import java.util.List;

public class UserListResponse extends BaseResponse {
    public static class UserItem{
        @SerializedName("userId")
        public String userId;
        @SerializedName("userName")
        public String userName;
        @SerializedName("avatar")
        public String avatar;
    }
    @SerializedName("data")
    public List<UserListResponse.UserItem> userLists;
}
