/*
 * Receives an OriginListResponse as well as the inherited onResult(funcNo, errorCode, msg).
 */
package com.oblavel.operation.maintenance.ui.callback;

import com.oblavel.operation.maintenance.api.robot.OriginListResponse;

public interface OriginCallback extends ResultCallback {

    void onOriginResult(OriginListResponse response);
}
