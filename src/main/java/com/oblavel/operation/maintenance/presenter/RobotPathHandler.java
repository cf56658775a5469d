/*
 * Fetches robot route data for a point and robot node data for a building and floor, and delivers
 * each to a RobotQueryCallback view. The two requests use tags 98 and 57, which
 * onRequestDataSuccessed uses to pick the response type and the view method. Failures from both
 * requests go to the view's onResult.
 */
package com.oblavel.operation.maintenance.presenter;

import android.content.Context;

import com.oblavel.operation.maintenance.api.RobotService;
import com.oblavel.operation.maintenance.login.ResultCallback;
import com.oblavel.operation.maintenance.api.robot.RobotPathResponse;
import com.oblavel.operation.maintenance.api.robot.RobotPointResponse;
import com.oblavel.operation.maintenance.ui.callback.query.RobotQueryCallback;

public class RobotPathHandler extends BaseHandler {
    private Context context;
    private RobotQueryCallback view;

    public RobotPathHandler(Context context, RobotQueryCallback view) {
        super(context);
        this.context = context;
        this.view = view;
    }

    //获取机器人路线ID
    public void loadRobotPath(String pointId) {
        RobotService.instance().robotPath(context, pointId, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object robotPathResponse, int responseCode) {
                if (view != null) {
                    // Tag 98 routes success to onRobotPathResult as a RobotPathResponse.
                    handleRequestResult(success, robotPathResponse, responseCode, 98);
                }
            }
        });
    }

    //获取机器人节点ID
    public void loadRobotPoint(String buildingId, String floorId) {
        RobotService.instance().robotPoint(context, buildingId, floorId, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object robotPointResponse, int responseCode) {
                if (view != null) {
                    // Tag 57 routes success to onRobotPointResult as a RobotPointResponse.
                    handleRequestResult(success, robotPointResponse, responseCode, 57);
                }
            }
        });
    }

    @Override
    protected void onRequestDataSuccessed(Object dataObject, int itemIndex) {
        super.onRequestDataSuccessed(dataObject, itemIndex);
        if (57 == itemIndex) {
            view.onRobotPointResult((RobotPointResponse) dataObject);
        }
        if (98 == itemIndex) {
            view.onRobotPathResult((RobotPathResponse) dataObject);
        }
    }

    @Override
    protected void onRequestDataFailed(int errCode, int requestIndex, String errMsg) {
        super.onRequestDataFailed(errCode, requestIndex, errMsg);
        // errCode carries the tag, 57 or 98, and requestIndex the response code, so the first
        // argument is what tells the view which request failed.
        view.onResult(errCode, requestIndex, errMsg);
    }
}
