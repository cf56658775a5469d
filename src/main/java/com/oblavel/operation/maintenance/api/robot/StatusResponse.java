/*
 * Envelope that adds a top-level string "status" next to the inherited msg and code.
 */
package com.oblavel.operation.maintenance.api.robot;

import com.google.gson.annotations.SerializedName;
import com.oblavel.operation.maintenance.api.response.BaseResponse;

public class StatusResponse extends BaseResponse {
    @SerializedName("status")
    public String status;
}
