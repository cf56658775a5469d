/*
 * Delivers two typed results, a VoiceResponse and a NumResponse. onSetHKCameraResult matches
 * RobotDataCallback's method, so one implementing class satisfies both with a single method.
 */
package com.oblavel.operation.maintenance.ui.callback.query;

import com.oblavel.operation.maintenance.api.robot.VoiceResponse;
import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.ui.callback.ResultCallback;

public interface CameraVoiceCallback extends ResultCallback {

    void onStartEndVoiceResult(VoiceResponse response);

    void onSetHKCameraResult(NumResponse response);
}
