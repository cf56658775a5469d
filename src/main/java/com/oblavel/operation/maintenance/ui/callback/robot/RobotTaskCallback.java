/*
 * Receives a UserInfoResponse and a NumResponse. onUserInfoResult matches UserInfoCallback's
 * method, so one method can serve both interfaces.
 */
package com.oblavel.operation.maintenance.ui.callback.robot;

import com.oblavel.operation.maintenance.user.UserInfoResponse;
import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.ui.callback.ResultCallback;

public interface RobotTaskCallback extends ResultCallback {

    void onUserInfoResult(UserInfoResponse response);

    void onCommonResult(NumResponse response);
}
