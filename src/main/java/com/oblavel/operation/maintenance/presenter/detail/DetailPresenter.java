/*
 * Sends a server address check through RobotService and passes its outcome to a CommandCallback.
 * The request is tagged with id 61, and only a success for that id is forwarded, cast to
 * NumResponse. Every failure goes to onResult.
 */
package com.oblavel.operation.maintenance.presenter.detail;

import android.content.Context;

import com.oblavel.operation.maintenance.api.RobotService;
import com.oblavel.operation.maintenance.login.ResultCallback;
import com.oblavel.operation.maintenance.presenter.BaseHandler;
import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.ui.callback.command.CommandCallback;

/**
 * Checks a server address (tag 61) and dispatches the result to the command callback.
 */
public class DetailPresenter extends BaseHandler{
    private Context context;
    private CommandCallback callback;
    public DetailPresenter(Context context, CommandCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    //检测服务器地址
    public void testIP(String ip, String port) {
        RobotService.instance().testIP(context, ip, port, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object response, int responseCode) {
                // The tag 61 here must match the id compared in onRequestDataSuccessed, or the
                // success result is never delivered.
                handleRequestResult(success, response, responseCode, 61);
            }
        });
    }
    @Override
    protected void onRequestDataSuccessed(Object result, int id) {
        super.onRequestDataSuccessed(result, id);
        //通用操作
        if(61 == id){
            callback.onCommandResult((NumResponse) result);
        }
    }

    @Override
    protected void onRequestDataFailed(int error, int id, String message) {
        super.onRequestDataFailed(error, id, message);
        // Failures are forwarded whatever their id. The callback is the one set in the
        // constructor.
        callback.onResult(error,id,message);
    }
}
