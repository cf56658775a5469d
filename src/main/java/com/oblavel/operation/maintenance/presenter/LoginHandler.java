/*
 * Sends a login request built from the entered credentials plus app version, client type and
 * device id, and hands the server's token response or error to a PlanCallback view. Results pass
 * through the base handleRequestResult under tag 1. A 401 or 403 reply to the login itself
 * therefore also triggers the base forced logout and reopens LoginActivity.
 */
package com.oblavel.operation.maintenance.presenter;

import android.content.Context;

import com.oblavel.operation.maintenance.api.RobotService;
import com.oblavel.operation.maintenance.login.ResultCallback;
import com.oblavel.operation.maintenance.e.model.LoginRequest;
import com.oblavel.operation.maintenance.e.model.TokenResponse;
import com.oblavel.operation.maintenance.ui.callback.PlanCallback;
import com.oblavel.operation.maintenance.utils.AppVersion;
import com.oblavel.operation.maintenance.utils.PhoneUtils;

public class LoginHandler extends BaseHandler {
    private Context context;
    private PlanCallback view;

    public LoginHandler(Context context, PlanCallback view) {
        super(context);
        this.context = context;
        this.view = view;
    }

    //用户登录
    public void login(String username, String password) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.appVersion = AppVersion.getVersionName();
        loginRequest.client = "android";
        loginRequest.deviceId = PhoneUtils.getUniqueId(context);
        loginRequest.username = username;
        loginRequest.password = password;
        // "project" is passed as given. quitLogin in UserInfoHandler passes the same literal.
        RobotService.instance().Login(context, loginRequest, "project", new ResultCallback() {
            @Override
            public void onResult(boolean success, Object tokenResponse, int responseCode) {
                if (view != null) {
                    // Tag 1 marks the login request. When view is null the result is dropped
                    // entirely, including any logout handling.
                    handleRequestResult(success, tokenResponse, responseCode, 1);
                }
            }
        });
    }

    @Override
    protected void onRequestDataSuccessed(Object dataObject, int itemIndex) {
        super.onRequestDataSuccessed(dataObject, itemIndex);
        if (1 == itemIndex) {
            view.onPlanResult((TokenResponse) dataObject);
        }

    }

    @Override
    protected void onRequestDataFailed(int errCode, int requestIndex, String errMsg) {
        super.onRequestDataFailed(errCode, requestIndex, errMsg);
        // This is reached only through handleRequestResult, which the login callback calls only
        // when view is non-null. errCode holds tag 1 and requestIndex the response code.
        view.onResult(errCode, requestIndex, errMsg);
    }
}
