/*
 * Loads the option lists for filtering face alarms (handler levels, statuses, types and handler
 * people), queries the alarm list and sends an alarm delete request, delivering each result to a
 * WarnQueryCallback view. Each request carries its own tag constant through the base
 * handleRequestResult. onRequestDataSuccessed matches that tag to cast the reply and call the
 * matching view method. Failures from all six requests share the view's onResult, with the tag as
 * its first argument.
 */
package com.oblavel.operation.maintenance.presenter.robot;

import android.content.Context;

import com.oblavel.operation.maintenance.api.RobotService;
import com.oblavel.operation.maintenance.login.ResultCallback;
import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.api.robot.AlarmHandleRequest;
import com.oblavel.operation.maintenance.api.robot.AlarmListResponse;
import com.oblavel.operation.maintenance.api.robot.AlarmQuery;
import com.oblavel.operation.maintenance.api.robot.DealPeopleResponse;
import com.oblavel.operation.maintenance.api.robot.WarnDataResponse;
import com.oblavel.operation.maintenance.presenter.BaseHandler;
import com.oblavel.operation.maintenance.ui.callback.query.WarnQueryCallback;

public class FaceAlarmHandler extends BaseHandler {
    /**
     * Shadows the base class mContext, and both hold the same Context passed to the constructor.
     */
    private Context mContext;
    private WarnQueryCallback faceAlarmView;
    //---------异常行为--------
    public final static int FACE_ALARM_RESULT = 85;//异常列表
    private final static int DELETE_WARN_RESULT = 93;//删除全部

    /**
     * Tags 35 to 38 serve the four option-list requests. They must stay distinct from each other
     * and from 85 and 93, since success dispatch tests each tag in turn.
     */
    private final static int WARN_RANK_RESULT = 35;
    private final static int WARN_TYPE_RESULT = 36;
    private final static int WARN_PERSON_RESULT = 37;
    private final static int WRAN_STATUS_RESULT = 38;

    public FaceAlarmHandler(Context context, WarnQueryCallback faceAlarmView) {
        super(context);
        mContext = context;
        this.faceAlarmView = faceAlarmView;
    }

    //获取人脸异常处理人级别列表
    public void warnLevelList(){
        RobotService.instance().warnRankList(mContext, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object warnDataResponse, int responseCode) {
                if (faceAlarmView != null){
                    // Success arrives as a WarnDataResponse, the same type the type and status
                    // lists use, so only the tag tells the three apart.
                    handleRequestResult(success, warnDataResponse, responseCode, WARN_RANK_RESULT);
                }
            }
        });
    }

    //获取人脸异常处理状态列表
    public void warnStatus(){
        RobotService.instance().warnStatusList(mContext, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object warnDataResponse, int responseCode) {
                if (faceAlarmView != null){
                    handleRequestResult(success, warnDataResponse, responseCode, WRAN_STATUS_RESULT);
                }
            }
        });
    }

    //获取人脸异常类型列表
    public void warnTypeList(){
        RobotService.instance().warnTypeList(mContext, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object warnDataResponse, int responseCode) {
                if (faceAlarmView != null){
                    handleRequestResult(success, warnDataResponse, responseCode, WARN_TYPE_RESULT);
                }
            }
        });
    }

    //获取人脸异常处理人
    public void dealPersonList(){
        RobotService.instance().warnPersonList(mContext, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object dealPeopleResponse, int responseCode) {
                if (faceAlarmView != null){
                    // Unlike the other three lists, this one succeeds with a DealPeopleResponse.
                    handleRequestResult(success, dealPeopleResponse, responseCode, WARN_PERSON_RESULT);
                }
            }
        });
    }

    //获取人脸异常列表
    public void faceWarning(AlarmQuery query) {
        RobotService.instance().getWarnList(mContext, query, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object alarmListResponse, int responseCode) {
                if (faceAlarmView != null) {
                    // Example: code 0 or 200 sends the AlarmListResponse to onFaceAlarmResult.
                    // Code 401 or 403 logs out instead, and no view method of this handler is
                    // called.
                    handleRequestResult(success, alarmListResponse, responseCode, FACE_ALARM_RESULT);
                }
            }
        });
    }

    //删除全部告警
    public void deleteAllWarn(AlarmHandleRequest request) {
        RobotService.instance().deleteRobotWarn(mContext, request, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object numResponse, int responseCode) {
                if (faceAlarmView != null) {
                    // The delete reply is a NumResponse that is passed to onDeleteWarnResult.
                    handleRequestResult(success, numResponse, responseCode, DELETE_WARN_RESULT);
                }
            }
        });
    }

    @Override
    protected void onRequestDataSuccessed(Object dataObject, int itemIndex) {
        super.onRequestDataSuccessed(dataObject, itemIndex);
        // The tests are separate ifs, not else-if, and because the tags are distinct at most one
        // branch runs per call. An unknown tag is ignored.
        if (FACE_ALARM_RESULT == itemIndex) {
            faceAlarmView.onFaceAlarmResult((AlarmListResponse) dataObject);
        }

        if (DELETE_WARN_RESULT == itemIndex) {
            faceAlarmView.onDeleteWarnResult((NumResponse) dataObject);
        }

        if (WARN_RANK_RESULT == itemIndex) {
            faceAlarmView.onWarnRankResult((WarnDataResponse) dataObject);
        }

        if (WARN_TYPE_RESULT == itemIndex) {
            faceAlarmView.onWarnTypeResult((WarnDataResponse) dataObject);
        }

        if (WARN_PERSON_RESULT == itemIndex) {
            faceAlarmView.onDealPersonResult((DealPeopleResponse) dataObject);
        }

        if (WRAN_STATUS_RESULT == itemIndex){
            faceAlarmView.onWarnStatusResult((WarnDataResponse) dataObject);
        }
    }

    @Override
    protected void onRequestDataFailed(int errCode, int requestIndex, String errMsg) {
        super.onRequestDataFailed(errCode, requestIndex, errMsg);
        // This is reached only when faceAlarmView was non-null in the request callback. errCode
        // holds the tag and requestIndex the response code.
        faceAlarmView.onResult(errCode, requestIndex, errMsg);
    }
}
