/*
 * Loads one alarm's face detail by alarm id and submits an alarm handling request, both through
 * RobotService. The requests are tagged 88 for the detail and 92 for the handling. If a
 * FaceWarnCallback is set, each outcome goes to handleRequestResult. The success override casts
 * the result by id to FaceWarnResponse or NumResponse and calls the view, while failures go to
 * onResult.
 */
package com.oblavel.operation.maintenance.presenter.robot;

import android.content.Context;

import com.oblavel.operation.maintenance.api.robot.AlarmHandleRequest;
import com.oblavel.operation.maintenance.api.robot.FaceWarnResponse;
import com.oblavel.operation.maintenance.presenter.BaseHandler;
import com.oblavel.operation.maintenance.api.RobotService;
import com.oblavel.operation.maintenance.login.ResultCallback;
import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.ui.callback.query.FaceWarnCallback;

/***
 * 告警信息获取表现层
 */

public class WarnInfoPresenter extends BaseHandler {
    /**
     * These ids must differ from each other, because the success handler chooses the cast type by
     * them.
     */
    public static final int FACE_WARN_INFO = 88;//告警信息
    public static final int DEAL_WARN_RESULT = 92;//告警处理
    private FaceWarnCallback warnInfoView;
    private Context mContext;
    public WarnInfoPresenter(Context context,FaceWarnCallback callback){
        super(context);
        mContext = context;
        warnInfoView = callback;
    }

    /**
     * alarmId is passed as a string to getFaceInfo, and the detail comes back through
     * onFaceInfoResult.
     */
    public void faceWarnInfo(String alarmId){
        RobotService.instance().getFaceInfo(mContext, alarmId, new ResultCallback() {
            @Override
            public void onResult(boolean successed, Object result, int error) {
                if(null != warnInfoView){
                    handleRequestResult(successed, result,error, FACE_WARN_INFO);
                }
            }
        });
    }
    /**
     * The AlarmHandleRequest is passed on unchanged, and the NumResponse comes back through
     * onWarnDealResult.
     */
    public void dealWarn(AlarmHandleRequest alarmHandleRequest){
        RobotService.instance().dealRobotWarn(mContext, alarmHandleRequest, new ResultCallback() {
            @Override
            public void onResult(boolean successed, Object result, int error) {
                if(null != warnInfoView){
                    handleRequestResult(successed, result,error, DEAL_WARN_RESULT);
                }
            }
        });
    }

    @Override
    protected void onRequestDataSuccessed(Object result, int id) {
        super.onRequestDataSuccessed(result, id);
        // An id other than 88 or 92 fails both checks, so no view method is called.
        if(FACE_WARN_INFO == id){//机器人人脸告警详细信息
            warnInfoView.onFaceInfoResult((FaceWarnResponse) result);
        }
        if(DEAL_WARN_RESULT == id){//机器人告警处理
            warnInfoView.onWarnDealResult((NumResponse) result);
        }
    }

    @Override
    protected void onRequestDataFailed(int error, int id, String message) {
        super.onRequestDataFailed(error, id, message);
        if(null != warnInfoView){
            warnInfoView.onResult(error, id, message);
        }
    }
}
