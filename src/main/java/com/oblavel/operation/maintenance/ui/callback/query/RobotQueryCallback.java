/*
 * Delivers a RobotPathResponse and a RobotPointResponse through separate methods, plus the
 * inherited onResult(funcNo, errorCode, msg).
 */
package com.oblavel.operation.maintenance.ui.callback.query;

import com.oblavel.operation.maintenance.api.robot.RobotPathResponse;
import com.oblavel.operation.maintenance.api.robot.RobotPointResponse;
import com.oblavel.operation.maintenance.ui.callback.ResultCallback;

public interface RobotQueryCallback extends ResultCallback {
    void onRobotPathResult(RobotPathResponse response);

    void onRobotPointResult(RobotPointResponse response);
}
