/*
 * Models the getUserInfo reply: a data object holding a user profile and an alias, with Gson field
 * names mapped onto Java field names.
 */
package com.oblavel.operation.maintenance.user;

import com.google.gson.annotations.SerializedName;

import com.oblavel.operation.maintenance.api.response.BaseResponse;

public class UserInfoResponse extends BaseResponse {
    @SerializedName("data")
    public UserData data;

    public class UserData {
        @SerializedName("user")
        public UserProfile user;
        @SerializedName("alias")
        public String alias;
    }

    /**
     * Several Java names differ from their JSON keys: name takes userName, job takes postName,
     * phone takes phonenumber, organizationname takes organName and department takes deptName.
     */
    public class UserProfile {
        @SerializedName("userName")
        public String name;
        @SerializedName("sex")
        public String sex;
        @SerializedName("postName")
        public String job;
        @SerializedName("email")
        public String email;
        @SerializedName("phonenumber")
        public String phone;
        @SerializedName("organName")
        public String organizationname;
        @SerializedName("deptName")
        public String department;
        @SerializedName("userLevel")
        public String userLevel;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("roleName")
        public String roleName;
    }
}
