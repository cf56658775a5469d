/*
 * Issues seven robot-related queries through RobotService: origin list, room robot groups, warning
 * count, alarm list, default robot, voice info and user info. Each query is tagged with one of the
 * id constants below. Its asynchronous ResultCallback passes the outcome to handleRequestResult
 * only while a view callback is set. The success override then matches the id, casts the result to
 * that query's response type and calls the matching DeviceQueryCallback method. Failures from any
 * query reach the view's onResult with the id, so the view can tell which query failed.
 */
package com.oblavel.operation.maintenance.presenter.robot;

import android.content.Context;

import com.oblavel.operation.maintenance.user.UserInfoResponse;
import com.oblavel.operation.maintenance.api.robot.AlarmListResponse;
import com.oblavel.operation.maintenance.api.robot.AlarmQuery;
import com.oblavel.operation.maintenance.api.robot.DefaultRobotResponse;
import com.oblavel.operation.maintenance.api.robot.OriginListResponse;
import com.oblavel.operation.maintenance.api.robot.RobotGroupResponse;
import com.oblavel.operation.maintenance.api.robot.VoiceInfoResponse;
import com.oblavel.operation.maintenance.api.robot.WarnNumberResponse;
import com.oblavel.operation.maintenance.presenter.BaseHandler;
import com.oblavel.operation.maintenance.api.RobotService;
import com.oblavel.operation.maintenance.login.ResultCallback;
import com.oblavel.operation.maintenance.ui.callback.query.DeviceQueryCallback;

/***
 *读取机器人数据表现器
 */

public class DeviceRobotPresenter extends BaseHandler {
    private Context context;
    private DeviceQueryCallback robotMotorView;

    /**
     * Request ids are shared between the fetch methods and onRequestDataSuccessed. Each value must
     * stay distinct, because a duplicate would make one response be cast to another query's type.
     */
    public static final int ROOM_ROBOT_RESULT = 89;//机房机器人分组拉取
    public static final int ORIGIN_lIST_RESULT = 90;//原点列表获取
    public static final int WARN_NUMBER_RESULT = 91;//告警信息
    public static final int DEFAULT_ROBOT_RESULT = 94;//默认机器人
    public static final int FACE_ALARM_RESULT = 85;//告警列表数据及时拉取
    /**
     * The two private ids are used only by userInfo and getVocieInfo, so code outside the class
     * cannot refer to them.
     */
    private static final int USER_INFO_RESULT = 3;//用户信息
    private static final int VOICE_INFO_RESULT = 34;//机房机器人语音相关数据
    public DeviceRobotPresenter(Context context,DeviceQueryCallback callback){
        super(context);
        this.context = context;
        this.robotMotorView = callback;
    }
    public void originList(){
        RobotService.instance().getOriginList(mContext, new ResultCallback() {
            @Override
            public void onResult(boolean successed, Object result, int error) {
                if(null != robotMotorView){
                    // The null check skips handleRequestResult when no view was given, so the
                    // outcome is not passed on at all.
                    handleRequestResult(successed, result,error, ORIGIN_lIST_RESULT);
                }
            }
        });
    }
    /**
     * roomId is sent as given, and the robot groups come back through onRoomRobotResult.
     */
    public void roomRobotList(long roomId){
        RobotService.instance().getRoomRobot(mContext, roomId, new ResultCallback() {
            @Override
            public void onResult(boolean successed, Object result, int error) {
                if(null != robotMotorView){
                    handleRequestResult(successed, result,error, ROOM_ROBOT_RESULT);
                }
            }
        });
    }
    public void warningNumber(String code){
        RobotService.instance().getWarnNumber(mContext, code, new ResultCallback() {
            @Override
            public void onResult(boolean successed, Object result, int error) {
                if(null != robotMotorView){
                    handleRequestResult(successed, result,error, WARN_NUMBER_RESULT);
                }
            }
        });
    }
    /**
     * The AlarmQuery is passed straight to getWarnList. The alarm list comes back through
     * onFaceAlarmResult.
     */
    public void faceWarning(AlarmQuery alarmQuery){
        RobotService.instance().getWarnList(mContext, alarmQuery, new ResultCallback() {
            @Override
            public void onResult(boolean successed, Object result, int error) {
                if(null != robotMotorView){
                    handleRequestResult(successed, result,error, FACE_ALARM_RESULT);
                }
            }
        });
    }
    public void getDefaultRobot(){
        RobotService.instance().defultRobot(mContext, new ResultCallback() {
            @Override
            public void onResult(boolean successed, Object result, int error) {
                if(null != robotMotorView){
                    handleRequestResult(successed, result,error, DEFAULT_ROBOT_RESULT);
                }
            }
        });
    }
    public void getVocieInfo(String deviceCode){
        RobotService.instance().voiceInfo(mContext, deviceCode, new ResultCallback() {
            @Override
            public void onResult(boolean successed, Object result, int error) {
                if(null != robotMotorView){
                    handleRequestResult(successed, result,error, VOICE_INFO_RESULT);
                }
            }
        });
    }

    public void userInfo(){
        RobotService.instance().getUserInfo( mContext, new ResultCallback(){
            @Override
            public void onResult(boolean success, Object result, int id) {
                if (robotMotorView != null){
                    handleRequestResult(success, result, id, USER_INFO_RESULT);
                }
            }
        });
    }

    @Override
    protected void onRequestDataSuccessed(Object result, int id) {
        super.onRequestDataSuccessed(result, id);
        // Each line is a separate if rather than else-if, so every id is tested in turn, and at
        // most one matches because the constants differ. For example, id 91 fails the first two
        // checks and calls onRobotWarnNumberResult with the result cast to WarnNumberResponse. A
        // result of the wrong type for its id would throw ClassCastException here.
        if(ORIGIN_lIST_RESULT == id) robotMotorView.onOriginResult((OriginListResponse) result);//原点获取结果
        if(ROOM_ROBOT_RESULT == id) robotMotorView.onRoomRobotResult((RobotGroupResponse) result);//机器人分组数据
        if(WARN_NUMBER_RESULT == id) robotMotorView.onRobotWarnNumberResult((WarnNumberResponse) result);//告警数量信息获取
        if(DEFAULT_ROBOT_RESULT == id) robotMotorView.onDefaultRobotResult((DefaultRobotResponse) result);
        if(VOICE_INFO_RESULT == id) robotMotorView.onVoiceInfoResult((VoiceInfoResponse) result);//机房机器人语音信息
        if(USER_INFO_RESULT == id) robotMotorView.userInfoResult((UserInfoResponse) result);//用户信息
        if(FACE_ALARM_RESULT == id) robotMotorView.onFaceAlarmResult((AlarmListResponse) result);//告警信息列表数据拉取
    }

    @Override
    protected void onRequestDataFailed(int error, int id, String message) {
        super.onRequestDataFailed(error, id, message);
        // Every failure reaches the view whatever its id. The id tells the view which query
        // failed, for example the warning count (91) or the default robot (94).
        robotMotorView.onResult(error, id, message);
    }
}
