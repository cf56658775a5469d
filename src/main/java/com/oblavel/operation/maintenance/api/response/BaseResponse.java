/*
 * Common Gson envelope for server replies: "msg" is read into message and "code" into code, and
 * most response classes here extend it.
 */
package com.oblavel.operation.maintenance.api.response;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("msg")
    public String message;

    @SerializedName("code")
    public String code;
}
