/*
 * Fetches the current user's information through RobotService and hands it to a UserInfoCallback
 * as a UserInfoResponse. The request is tagged with the literal id 3, which the success override
 * checks before casting. Any failure is passed to onResult.
 */
package com.oblavel.operation.maintenance.presenter.user;

import android.content.Context;

import com.oblavel.operation.maintenance.user.UserInfoResponse;
import com.oblavel.operation.maintenance.presenter.BaseHandler;
import com.oblavel.operation.maintenance.api.RobotService;
import com.oblavel.operation.maintenance.login.ResultCallback;
import com.oblavel.operation.maintenance.ui.callback.task.UserInfoCallback;

public class UserInfoPresenter extends BaseHandler {
    private Context context;
    private UserInfoCallback callback;
    public UserInfoPresenter(Context context, UserInfoCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    public void loadUserInfo(){
        RobotService.instance().getUserInfo(context, new ResultCallback() {
            @Override
            public void onResult(boolean successed, Object result, int error) {
                //用户信息
                if (callback != null) handleRequestResult(successed,result,error,3);
            }
        });
    }

    @Override
    protected void onRequestDataSuccessed(Object result, int id) {
        super.onRequestDataSuccessed(result, id);
        if(id == 3){
            callback.onUserInfoResult((UserInfoResponse) result);
        }
    }

    @Override
    protected void onRequestDataFailed(int error, int id, String message) {
        super.onRequestDataFailed(error, id, message);
        // Failures reach the callback whatever their id.
        callback.onResult(error,id,message);
    }
}
