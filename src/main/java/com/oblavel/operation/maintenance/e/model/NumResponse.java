/*
 * Response whose JSON "data" value is read into num, besides the inherited base fields.
 */
package com.oblavel.operation.maintenance.e.model;

import com.google.gson.annotations.SerializedName;

import com.oblavel.operation.maintenance.api.response.BaseResponse;

public class NumResponse extends BaseResponse {


    @SerializedName("data")
    public String num;


}
