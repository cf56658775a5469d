/*
 * Fetches the location list from the server and delivers the OriginListResponse or the error to an
 * OriginCallback view, using tag 90 with the base handleRequestResult.
 */
package com.oblavel.operation.maintenance.presenter;

import android.content.Context;

import com.oblavel.operation.maintenance.api.RobotService;
import com.oblavel.operation.maintenance.login.ResultCallback;
import com.oblavel.operation.maintenance.api.robot.OriginListResponse;
import com.oblavel.operation.maintenance.ui.callback.OriginCallback;

public class OriginListHandler extends BaseHandler {
    private Context context;
    private OriginCallback view;

    public OriginListHandler(Context context, OriginCallback view) {
        super(context);
        this.context = context;
        this.view = view;
    }

    //获取位置列表
    public void loadOriginList() {
        RobotService.instance().getOriginList(context, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object originListResponse, int responseCode) {
                if (view != null) {
                    // Example: code 200 reaches onRequestDataSuccessed with tag 90, and the reply
                    // is cast to OriginListResponse. Code 500 ends in view.onResult(90, 500,
                    // message).
                    handleRequestResult(success, originListResponse, responseCode, 90);
                }
            }
        });
    }

    @Override
    protected void onRequestDataSuccessed(Object dataObject, int itemIndex) {
        super.onRequestDataSuccessed(dataObject, itemIndex);
        if (90 == itemIndex) {
            view.onOriginResult((OriginListResponse) dataObject);
        }
    }

    @Override
    protected void onRequestDataFailed(int errCode, int requestIndex, String errMsg) {
        super.onRequestDataFailed(errCode, requestIndex, errMsg);
        // Failures go straight to the view with the tag as errCode. Unlike the success path, this
        // path checks view for null.
        if (view != null) {
            view.onResult(errCode, requestIndex, errMsg);
        }

    }
}
