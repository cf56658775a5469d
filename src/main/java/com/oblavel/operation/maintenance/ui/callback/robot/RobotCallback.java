/*
 * onRobotInfoResult receives a UserAvatarResponse and onRobotControlResult a UserListResponse,
 * both from the user API package, besides the inherited onResult.
 */
package com.oblavel.operation.maintenance.ui.callback.robot;

import com.oblavel.operation.maintenance.api.user.UserAvatarResponse;
import com.oblavel.operation.maintenance.api.user.UserListResponse;
import com.oblavel.operation.maintenance.ui.callback.ResultCallback;

public interface RobotCallback extends ResultCallback {

    void onRobotInfoResult(UserAvatarResponse response);

    void onRobotControlResult(UserListResponse response);
}
