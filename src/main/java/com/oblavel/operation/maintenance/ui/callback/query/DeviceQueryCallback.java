/*
 * Has seven typed result methods plus the inherited onResult, and each takes a different response
 * type.
 */
package com.oblavel.operation.maintenance.ui.callback.query;

import com.oblavel.operation.maintenance.user.UserInfoResponse;
import com.oblavel.operation.maintenance.api.robot.AlarmListResponse;
import com.oblavel.operation.maintenance.api.robot.DefaultRobotResponse;
import com.oblavel.operation.maintenance.api.robot.OriginListResponse;
import com.oblavel.operation.maintenance.api.robot.RobotGroupResponse;
import com.oblavel.operation.maintenance.api.robot.VoiceInfoResponse;
import com.oblavel.operation.maintenance.api.robot.WarnNumberResponse;
import com.oblavel.operation.maintenance.ui.callback.ResultCallback;

public interface DeviceQueryCallback extends ResultCallback {
    /**
     * Has the same signature as WarnQueryCallback's method, so a class implementing both
     * interfaces writes it once.
     */
    void onFaceAlarmResult(AlarmListResponse response);

    void onRobotWarnNumberResult(WarnNumberResponse response);

    /**
     * Lacks the on prefix, so it does not coincide with onUserInfoResult of the task and robot
     * callbacks.
     */
    void userInfoResult(UserInfoResponse response);

    void onOriginResult(OriginListResponse response);

    void onVoiceInfoResult(VoiceInfoResponse response);

    void onDefaultRobotResult(DefaultRobotResponse response);

    void onRoomRobotResult(RobotGroupResponse response);
}
