/*
 * Gson model whose "data" array is read into dealPeoples. Each DealPerson carries a user id, a
 * user name and a login name.
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

import java.util.List;

public class DealPeopleResponse extends BaseResponse {
    public static class DealPerson{
        @SerializedName("userId")
        public String userId;
        @SerializedName("userName")
        public String userName;
        @SerializedName("loginName")
        public String loginName;
    }
    /**
     * Null if the reply has no "data" key. An empty array gives an empty list.
     */
    @SerializedName("data")
    public List<DealPerson> dealPeoples;
}
