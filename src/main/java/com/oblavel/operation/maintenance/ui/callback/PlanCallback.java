/*
 * Receives a TokenResponse through onPlanResult, plus the inherited onResult.
 */
package com.oblavel.operation.maintenance.ui.callback;

import com.oblavel.operation.maintenance.e.model.TokenResponse;

public interface PlanCallback extends ResultCallback {

    void onPlanResult(TokenResponse response);
}
