/*
 * Starts or ends a voice session and sends camera control commands through RobotService, reporting
 * both to a CameraVoiceCallback. The requests are tagged 39 and 42. On success the id selects the
 * response type, VoiceResponse or NumResponse, and failures go to onResult. Both result handlers
 * check the view for null again before calling it.
 */
package com.oblavel.operation.maintenance.presenter.robot;

import android.content.Context;

import com.oblavel.operation.maintenance.api.robot.VoiceControl;
import com.oblavel.operation.maintenance.api.robot.VoiceResponse;
import com.oblavel.operation.maintenance.presenter.BaseHandler;
import com.oblavel.operation.maintenance.api.RobotService;
import com.oblavel.operation.maintenance.login.ResultCallback;
import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.ui.callback.query.CameraVoiceCallback;

public class VoicePresenter extends BaseHandler{
    /**
     * Holds the same context that was passed to the superclass constructor, and the RobotService
     * calls below use this field.
     */
    private Context mContext;
    private CameraVoiceCallback voiceInfoView;

    private static final int VOICE_START_END_RESULT = 39; //语音开始或结束
    private static final int SET_HK_CAMERA_RESULT = 42; //摄像头操作

    public VoicePresenter(Context context, CameraVoiceCallback voiceInfoView) {
        super(context);
        mContext = context;
        this.voiceInfoView = voiceInfoView;
    }
    /**
     * The VoiceControl object is passed on unchanged, and its outcome is routed under id 39.
     */
    public void startEndVoice(VoiceControl voiceControl){
        RobotService.instance().startEndVoice(mContext, voiceControl, new ResultCallback() {
            @Override
            public void onResult(boolean successed, Object result, int error) {
                if(null != voiceInfoView){
                    handleRequestResult(successed, result,error,VOICE_START_END_RESULT);
                }
            }
        });
    }
    /**
     * control, deviceCode and presetIndex are passed to setHKCamera in that order. The response
     * comes back as a NumResponse through onSetHKCameraResult.
     */
    public void getCameraOpeart(int control, String deviceCode,int presetIndex){
        RobotService.instance().setHKCamera(mContext, control, deviceCode, presetIndex, new ResultCallback() {
            @Override
            public void onResult(boolean successed, Object result, int error) {
                if(null != voiceInfoView){
                    handleRequestResult(successed, result,error,SET_HK_CAMERA_RESULT);
                }
            }
        });
    }

    @Override
    protected void onRequestDataSuccessed(Object result, int id) {
        super.onRequestDataSuccessed(result, id);
        // The view is checked here as well as before dispatch, so a null view is never called on
        // this path.
        if(null != voiceInfoView){
            if(VOICE_START_END_RESULT == id) voiceInfoView.onStartEndVoiceResult((VoiceResponse) result);//语音开始结束
            if(SET_HK_CAMERA_RESULT == id) voiceInfoView.onSetHKCameraResult((NumResponse) result);//摄像头
        }
    }

    @Override
    protected void onRequestDataFailed(int error, int id, String message) {
        super.onRequestDataFailed(error, id, message);
        if(null != voiceInfoView){
            voiceInfoView.onResult(error, id, message);
        }
    }
}
