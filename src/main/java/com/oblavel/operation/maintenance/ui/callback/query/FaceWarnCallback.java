/*
 * Delivers a FaceWarnResponse to onFaceInfoResult and a NumResponse to onWarnDealResult, besides
 * the inherited onResult.
 */
package com.oblavel.operation.maintenance.ui.callback.query;

import com.oblavel.operation.maintenance.api.robot.FaceWarnResponse;
import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.ui.callback.ResultCallback;

public interface FaceWarnCallback extends ResultCallback {

    void onFaceInfoResult(FaceWarnResponse response);

    void onWarnDealResult(NumResponse response);
}
