/*
 * Delivers a UserInfoResponse through onUserInfoResult, alongside the inherited onResult(funcNo,
 * errorCode, msg).
 */
package com.oblavel.operation.maintenance.ui.callback.task;

import com.oblavel.operation.maintenance.user.UserInfoResponse;
import com.oblavel.operation.maintenance.ui.callback.ResultCallback;

public interface UserInfoCallback extends ResultCallback {

    void onUserInfoResult(UserInfoResponse response);
}
