package com.oblavel.operation.maintenance.presenter.detail;

import android.content.Context;

import com.oblavel.operation.maintenance.presenter.BaseHandler;
import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.ui.callback.command.CommandCallback;

/**
 * This presenter sends no requests of its own and only dispatches results passed through
 * handleRequestResult.
 */
public class DetailPresenter extends BaseHandler{
    private Context context;
    private CommandCallback callback;
    public DetailPresenter(Context context, CommandCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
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
        // Every failure is forwarded with no null check on callback.
        callback.onResult(error,id,message);
    }
}
