/*
 * Has six typed result methods plus the inherited onResult.
 */
package com.oblavel.operation.maintenance.ui.callback.query;

import com.oblavel.operation.maintenance.api.robot.AlarmListResponse;
import com.oblavel.operation.maintenance.api.robot.DealPeopleResponse;
import com.oblavel.operation.maintenance.api.robot.WarnDataResponse;
import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.ui.callback.ResultCallback;

public interface WarnQueryCallback extends ResultCallback {

    /**
     * Identical to DeviceQueryCallback's method, so one class can implement both interfaces with
     * one body.
     */
    void onFaceAlarmResult(AlarmListResponse response);

    void onDealPersonResult(DealPeopleResponse response);

    /**
     * Status, type and rank results all arrive as WarnDataResponse, so only the method invoked
     * tells them apart.
     */
    void onWarnStatusResult(WarnDataResponse response);

    void onWarnTypeResult(WarnDataResponse response);

    void onWarnRankResult(WarnDataResponse response);

    void onDeleteWarnResult(NumResponse response);
}
