/*
 * Loads the current user's profile and avatar data and sends the logout request, delivering each
 * result to a RobotTaskCallback view under tags 3 and 2. Tag 2 is the one the base
 * handleRequestResult counts on failure. Repeated failed logout requests from one instance
 * therefore end in the same forced logout that a 401 or 403 causes.
 */
package com.oblavel.operation.maintenance.request.user;

import android.content.Context;

import com.oblavel.operation.maintenance.api.RobotService;
import com.oblavel.operation.maintenance.login.ResultCallback;
import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.user.UserInfoResponse;
import com.oblavel.operation.maintenance.presenter.BaseHandler;
import com.oblavel.operation.maintenance.ui.callback.robot.RobotTaskCallback;

public class UserInfoHandler extends BaseHandler{
    private Context context;
    private RobotTaskCallback view;
    public UserInfoHandler(Context context, RobotTaskCallback view) {
        super(context);
        this.context = context;
        this.view = view;
    }

    //获取用户头像和用户信息
    public void loadUserInfo(){
        RobotService.instance().getUserInfo(context, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object userInfoResponse, int responseCode) {
                if (view != null){
                    handleRequestResult(success, userInfoResponse, responseCode, 3);
                }
            }
        });
    }

    //退出登录
    public void quitLogin(){
        // Example: the first failed logout makes failCount 1 and calls onResult. The second makes
        // it 2 and also runs the base unLogin, which clears the stored session and opens
        // LoginActivity.
        RobotService.instance().quitLogin(context, "project", new ResultCallback() {
            @Override
            public void onResult(boolean success, Object numResponse, int responseCode) {
                if (view != null){
                    handleRequestResult(success, numResponse, responseCode, 2);
                }
            }
        });
    }

    @Override
    protected void onRequestDataSuccessed(Object dataObject, int itemIndex) {
        super.onRequestDataSuccessed(dataObject, itemIndex);
        // A successful logout reaches the view as a NumResponse through onCommonResult.
        if (2 == itemIndex){
            view.onCommonResult((NumResponse) dataObject);
        }
        if (3 == itemIndex){
            view.onUserInfoResult((UserInfoResponse)dataObject);
        }
    }

    @Override
    protected void onRequestDataFailed(int errCode, int requestIndex, String errMsg) {
        super.onRequestDataFailed(errCode, requestIndex, errMsg);
        view.onResult(errCode, requestIndex, errMsg);
    }
}
