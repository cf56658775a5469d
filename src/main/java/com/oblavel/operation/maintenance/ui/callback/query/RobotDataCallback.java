/*
 * Has thirteen typed result methods plus the inherited onResult. Several share a response type, so
 * the method called, not the response object, tells which request a result answers.
 */
package com.oblavel.operation.maintenance.ui.callback.query;

import com.oblavel.operation.maintenance.api.robot.CameraListResponse;
import com.oblavel.operation.maintenance.api.robot.CommandListResponse;
import com.oblavel.operation.maintenance.api.robot.ElevatorStateResponse;
import com.oblavel.operation.maintenance.api.robot.RealTimeDataResponse;
import com.oblavel.operation.maintenance.api.robot.RobotStateResponse;
import com.oblavel.operation.maintenance.api.robot.RobotStatusResponse;
import com.oblavel.operation.maintenance.api.robot.RobotTagResponse;
import com.oblavel.operation.maintenance.api.robot.StatusResponse;
import com.oblavel.operation.maintenance.api.robot.VideoUrlResponse;
import com.oblavel.operation.maintenance.api.robot.VoiceResponse;
import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.ui.callback.ResultCallback;

public interface RobotDataCallback extends ResultCallback {

    void onRobotStatusResult(RobotStatusResponse response);

    void onRealTimeResult(RealTimeDataResponse response);

    void onRobotStateResult(RobotStateResponse response);

    void onCommhandListResult(CommandListResponse response);

    /**
     * One of three methods taking NumResponse; the others are onUpdataElevatorResult and
     * onSetHKCameraResult.
     */
    void onRobotCommhandResult(NumResponse response);

    /**
     * Takes the same VoiceResponse type as CameraVoiceCallback's onStartEndVoiceResult but has a
     * different name, so an implementer of both needs two methods.
     */
    void onVoiceStateResult(VoiceResponse response);

    void onVideoListResult(VideoUrlResponse response);

    void onVideoSwitchResult(StatusResponse response);

    void onElevatorInfoResult(ElevatorStateResponse response);

    void onUpdataElevatorResult(NumResponse response);

    void onRobotTagsResult(RobotTagResponse response);

    /**
     * Matches CameraVoiceCallback's method exactly, so one method body serves both interfaces.
     */
    void onSetHKCameraResult(NumResponse response);

    void onCameraListResult(CameraListResponse response);
}
