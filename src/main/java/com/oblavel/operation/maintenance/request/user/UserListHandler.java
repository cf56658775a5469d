/*
 * Loads the user list and uploads a user avatar image, delivering each result to a RobotCallback
 * view under tags 100 and 101. Success replies go to onRobotControlResult and onRobotInfoResult.
 * Failures from either request go to onResult with the tag as the first argument.
 */
package com.oblavel.operation.maintenance.request.user;

import android.content.Context;

import com.oblavel.operation.maintenance.api.RobotService;
import com.oblavel.operation.maintenance.login.ResultCallback;
import com.oblavel.operation.maintenance.api.user.UserAvatarResponse;
import com.oblavel.operation.maintenance.api.user.UserListResponse;
import com.oblavel.operation.maintenance.presenter.BaseHandler;
import com.oblavel.operation.maintenance.ui.callback.robot.RobotCallback;

public class UserListHandler extends BaseHandler{
    private Context context;
    private RobotCallback view;
    public UserListHandler(Context context, RobotCallback view) {
        super(context);
        this.context = context;
        this.view = view;
    }

    //获取用户列表
    public void loadUserList(){
        RobotService.instance().getUserList(context, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object userListResponse, int responseCode) {
                if (view != null){
                    // Tag 100; success reaches onRobotControlResult as a UserListResponse, and a
                    // 401 or 403 triggers the base forced logout.
                    handleRequestResult(success, userListResponse, responseCode, 100);
                }
            }
        });
    }

    //上传用户头像
    public void uploadImage(String userId, String imagePath){
        // userId and imagePath go to updataImage as given.
        RobotService.instance().updataImage(context, userId, imagePath, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object userAvatarResponse, int responseCode) {
                if (view != null){
                    // Tag 101; success reaches onRobotInfoResult as a UserAvatarResponse.
                    handleRequestResult(success, userAvatarResponse, responseCode, 101);
                }
            }
        });
    }

    @Override
    protected void onRequestDataSuccessed(Object dataObject, int itemIndex) {
        super.onRequestDataSuccessed(dataObject, itemIndex);
        // These are separate ifs on distinct tags, so at most one branch runs and an unknown tag
        // is ignored.
        if (100 == itemIndex){
            view.onRobotControlResult((UserListResponse)dataObject);
        }
        if (101 == itemIndex){
            view.onRobotInfoResult((UserAvatarResponse) dataObject);
        }
    }

    @Override
    protected void onRequestDataFailed(int errCode, int requestIndex, String errMsg) {
        super.onRequestDataFailed(errCode, requestIndex, errMsg);
        // Example: a failed upload with code 500 calls view.onResult(101, 500, message), where
        // message is the reply object cast to String.
        if (view != null) {
            view.onResult(errCode, requestIndex, errMsg);
        }
    }
}
