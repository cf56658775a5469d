/*
 * Response carrying the string read from the JSON "token" key, besides inherited BaseResponse
 * fields.
 */
package com.oblavel.operation.maintenance.e.model;

import com.google.gson.annotations.SerializedName;

import com.oblavel.operation.maintenance.api.response.BaseResponse;

public class TokenResponse extends BaseResponse {
    @SerializedName("token")
    public String token;

}
