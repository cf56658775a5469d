/*
 * Sends the robot operation requests and delivers each reply to one RobotDataCallback view. The
 * requests cover camera lists, HK camera control, video switching, video address lists, tags, the
 * command list and sending a command, real-time data, elevator info and control, robot status,
 * voice state and robot attributes. Each of the thirteen request methods passes its result through
 * the base handleRequestResult with its own tag. onRequestDataSuccessed matches the tag to cast
 * the reply to its response type and call the matching view method. All failures share the view's
 * onResult, so the tag, passed as its first argument, is what tells the requests apart.
 */
package com.oblavel.operation.maintenance.presenter.robot;

import android.content.Context;

import com.oblavel.operation.maintenance.api.RobotService;
import com.oblavel.operation.maintenance.login.ResultCallback;
import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.api.robot.CameraListResponse;
import com.oblavel.operation.maintenance.api.robot.CommandListResponse;
import com.oblavel.operation.maintenance.api.robot.ElevatorStateResponse;
import com.oblavel.operation.maintenance.api.robot.InspectRequest;
import com.oblavel.operation.maintenance.api.robot.PositionInfo;
import com.oblavel.operation.maintenance.api.robot.RealTimeDataResponse;
import com.oblavel.operation.maintenance.api.robot.RobotStateResponse;
import com.oblavel.operation.maintenance.api.robot.RobotStatusResponse;
import com.oblavel.operation.maintenance.api.robot.RobotTagResponse;
import com.oblavel.operation.maintenance.api.robot.StatusResponse;
import com.oblavel.operation.maintenance.api.robot.VideoUrlResponse;
import com.oblavel.operation.maintenance.api.robot.VoiceResponse;
import com.oblavel.operation.maintenance.presenter.BaseHandler;
import com.oblavel.operation.maintenance.ui.callback.query.RobotDataCallback;

public class RobotOperatingHandler extends BaseHandler {
    /**
     * Shadows BaseHandler.mContext with the same Context, and the requests in this class use this
     * copy.
     */
    private Context mContext;
    private RobotDataCallback opeartingRobotView;
    //----------------operating-----------------
    private final static int ROBOT_STATUS_RESULT = 15;//机器人状态
    /**
     * This tag is public, along with REAL_TIME_RESULT, so other code can match these tags; the
     * rest are private.
     */
    public final static int ROBOT_VOICE_RESULT = 67;//语音状态
    /**
     * This tag is separate from ROBOT_STATUS_RESULT. This one answers getRobotState with a
     * RobotStateResponse, and that one answers robotStatus with a RobotStatusResponse.
     */
    private final static int ROBOT_STATE_RESULT = 40;//机器人状态

    private final static int ROBOT_VIDEO_RESULT = 41;//视频ID地址列表
    /**
     * Its success reply is a NumResponse.
     */
    private final static int SET_HK_CAMERA_RESULT = 42;//操作海康摄像头
    private final static int VIDEO_SWITCH_RESULT = 43;//视频开关
    public final static int REAL_TIME_RESULT = 95;
    private final static int CAMERA_LIST_RESULT = 70;//获取摄像头列表
    //指令
    private final static int COMMHAND_LIST_RESULT = 56;
    private final static int ROBOT_COMMHAND_RESULT = 58;
    private final static int ROBOT_TAGS_RESULT = 60;//获取标签列表
    private final static int ELEVATOR_INFO_RESULT = 96;//获取电梯信息
    /**
     * The control reply is a NumResponse, as with sending a command and camera control.
     */
    private final static int ELEVATOR_UPDATA_RESULT = 102;//控制电梯开关

    public RobotOperatingHandler(Context mContext, RobotDataCallback opeartingRobotView) {
        super(mContext);
        this.mContext = mContext;
        this.opeartingRobotView = opeartingRobotView;
    }

    //获取摄像头列表
    public void getCameraList(String robotId) {
        RobotService.instance().getCameraList(mContext, robotId, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object s, int responseCode) {
                // When the view is null, handleRequestResult is skipped, so neither the view hooks
                // nor the forced logout run for this reply.
                if (opeartingRobotView != null) {
                    // Tag 70; success calls onCameraListResult with a CameraListResponse.
                    handleRequestResult(success, s, responseCode, CAMERA_LIST_RESULT);
                }
            }
        });
    }

    //操作海康摄像头
    public void getCameraOpeart(int cameraId, String robotId, int opeartId) {
        // cameraId, robotId and opeartId go to setHKCamera as given, and success calls
        // onSetHKCameraResult with a NumResponse.
        RobotService.instance().setHKCamera(mContext, cameraId, robotId, opeartId, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object numResponse, int responseCode) {
                if (opeartingRobotView != null) {
                    handleRequestResult(success, numResponse, responseCode, SET_HK_CAMERA_RESULT);
                }
            }
        });
    }

    //视频开关
    public void setVideoSwitch(String robotId) {
        // Calls the service's getVideoSwitch with the robot id, and tag 43 routes success to
        // onVideoSwitchResult as a StatusResponse.
        RobotService.instance().getVideoSwitch(mContext, robotId, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object statusResponse, int responseCode) {
                if (opeartingRobotView != null) {
                    handleRequestResult(success, statusResponse, responseCode, VIDEO_SWITCH_RESULT);
                }
            }
        });
    }

    //获取视频ID地址列表
    public void getVideoList(String robotId) {
        // Tag 41; success gives onVideoListResult a VideoUrlResponse.
        RobotService.instance().robotVideo(mContext, robotId, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object videoUrlResponse, int responseCode) {
                if (opeartingRobotView != null) {
                    handleRequestResult(success, videoUrlResponse, responseCode, ROBOT_VIDEO_RESULT);
                }
            }
        });
    }

    //获取标签列表
    public void getRobotTags(String robotId) {
        // Tag 60; success gives onRobotTagsResult a RobotTagResponse.
        RobotService.instance().robotTags(mContext, robotId,new ResultCallback() {
            @Override
            public void onResult(boolean success, Object robotTagResponse, int responseCode) {
                if (opeartingRobotView != null) {
                    handleRequestResult(success, robotTagResponse, responseCode, ROBOT_TAGS_RESULT);
                }
            }
        });
    }

    //获取指令列表
    public void getCommhandList() {
        // Takes no robot id; tag 56 gives onCommhandListResult a CommandListResponse.
        RobotService.instance().getRobotCommhand(mContext, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object commandListResponse, int responseCode) {
                if (opeartingRobotView != null) {
                    handleRequestResult(success, commandListResponse, responseCode, COMMHAND_LIST_RESULT);
                }
            }
        });
    }

    //发送机器人指令
    public void operateRobotCommhand(InspectRequest request) {
        // The request object goes to robotCommhand as given, and under tag 58 the NumResponse goes
        // to onRobotCommhandResult.
        RobotService.instance().robotCommhand(mContext, request, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object numResponse, int responseCode) {
                if (opeartingRobotView != null) {
                    handleRequestResult(success, numResponse, responseCode, ROBOT_COMMHAND_RESULT);
                }
            }
        });
    }

    //获取实时数据
    public void realTime(String builderId) {
        // builderId goes to getRealTime as given, and tag 95 gives onRealTimeResult a
        // RealTimeDataResponse.
        RobotService.instance().getRealTime(mContext, builderId, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object realTimeDataResponse, int responseCode) {
                if (opeartingRobotView != null) {
                    // Tag 95 is public, so a view can match it against the first argument of a
                    // failed onResult.
                    handleRequestResult(success, realTimeDataResponse, responseCode, REAL_TIME_RESULT);
                }
            }
        });
    }

    //获取电梯信息
    public void robotElevatorInfo(String robotId) {
        // Tag 96; success gives onElevatorInfoResult an ElevatorStateResponse.
        RobotService.instance().elevatorInfo(mContext, robotId, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object elevatorStateResponse, int responseCode) {
                if (opeartingRobotView != null) {
                    handleRequestResult(success, elevatorStateResponse, responseCode, ELEVATOR_INFO_RESULT);
                }
            }
        });
    }

    //控制电梯开关
    public void updataElevator(PositionInfo positionInfo) {
        // positionInfo goes to controlElevator as given, and under tag 102 the NumResponse goes to
        // onUpdataElevatorResult.
        RobotService.instance().controlElevator(mContext, positionInfo, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object numResponse, int responseCode) {
                if (opeartingRobotView != null) {
                    handleRequestResult(success, numResponse, responseCode, ELEVATOR_UPDATA_RESULT);
                }
            }
        });
    }

    //获取机器人状态
    public void robotStatus(String robotId) {
        // Tag 15; success gives onRobotStatusResult a RobotStatusResponse.
        RobotService.instance().getRobotStatus(mContext, robotId, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object robotStatusResponse, int responseCode) {
                if (opeartingRobotView != null) {
                    handleRequestResult(success, robotStatusResponse, responseCode, ROBOT_STATUS_RESULT);
                }
            }
        });
    }

    //获取语音状态
    public void getVoiceState() {
        // Takes no robot id; tag 67 gives onVoiceStateResult a VoiceResponse.
        RobotService.instance().voiceState(mContext, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object voiceResponse, int responseCode) {
                if (opeartingRobotView != null) {
                    handleRequestResult(success, voiceResponse, responseCode, ROBOT_VOICE_RESULT);
                }
            }
        });
    }

    //获取机器人属性
    public void getRobotState(String buildingId, String pointId) {
        // buildingId and pointId go to robotState as given, and tag 40 gives onRobotStateResult a
        // RobotStateResponse.
        RobotService.instance().robotState(mContext, buildingId, pointId, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object robotStateResponse, int responseCode) {
                if (opeartingRobotView != null) {
                    handleRequestResult(success, robotStateResponse, responseCode, ROBOT_STATE_RESULT);
                }
            }
        });
    }

    @Override
    protected void onRequestDataSuccessed(Object dataObject, int itemIndex) {
        // The base hook is empty, so this call only keeps the override chain intact.
        super.onRequestDataSuccessed(dataObject, itemIndex);

        // Example: getRobotState answered with code 200 reaches here with tag 40, and only the
        // ROBOT_STATE_RESULT branch matches, casting the reply to RobotStateResponse. If a tag's
        // reply had some other type, its cast here would throw.
        if (ROBOT_COMMHAND_RESULT == itemIndex) {
            opeartingRobotView.onRobotCommhandResult((NumResponse) dataObject);
        }
        if (ROBOT_TAGS_RESULT == itemIndex) {
            opeartingRobotView.onRobotTagsResult((RobotTagResponse) dataObject);
        }
        if (COMMHAND_LIST_RESULT == itemIndex) {
            opeartingRobotView.onCommhandListResult((CommandListResponse) dataObject);
        }
        if (REAL_TIME_RESULT == itemIndex) {
            opeartingRobotView.onRealTimeResult((RealTimeDataResponse) dataObject);
        }
        if (ELEVATOR_INFO_RESULT == itemIndex) {
            opeartingRobotView.onElevatorInfoResult((ElevatorStateResponse) dataObject);
        }

        // ELEVATOR_UPDATA_RESULT, SET_HK_CAMERA_RESULT and ROBOT_COMMHAND_RESULT all carry a
        // NumResponse, so the view can tell them apart only by which method it receives.
        if (ELEVATOR_UPDATA_RESULT == itemIndex) {
            opeartingRobotView.onUpdataElevatorResult((NumResponse) dataObject);
        }

        // ROBOT_STATUS_RESULT (15) and ROBOT_STATE_RESULT (40) both concern the robot but cast to
        // different types, RobotStatusResponse and RobotStateResponse.
        if (ROBOT_STATUS_RESULT == itemIndex) {
            opeartingRobotView.onRobotStatusResult((RobotStatusResponse)dataObject);
        }
        if (ROBOT_VOICE_RESULT == itemIndex) {
            opeartingRobotView.onVoiceStateResult((VoiceResponse)dataObject);
        }

        if (ROBOT_STATE_RESULT == itemIndex) {
            opeartingRobotView.onRobotStateResult((RobotStateResponse)dataObject);
        }
        if (ROBOT_VIDEO_RESULT == itemIndex){
            opeartingRobotView.onVideoListResult((VideoUrlResponse)dataObject);
        }

        if (SET_HK_CAMERA_RESULT == itemIndex){
            opeartingRobotView.onSetHKCameraResult((NumResponse) dataObject);
        }

        if (VIDEO_SWITCH_RESULT == itemIndex){
            opeartingRobotView.onVideoSwitchResult((StatusResponse) dataObject);
        }

        if (CAMERA_LIST_RESULT == itemIndex){
            opeartingRobotView.onCameraListResult((CameraListResponse) dataObject);
        }

    }

    @Override
    protected void onRequestDataFailed(int errCode, int requestIndex, String errMsg) {
        super.onRequestDataFailed(errCode, requestIndex, errMsg);
        // This is reached only through a callback that checked opeartingRobotView for null.
        // errCode holds the tag, for example 102 for elevator control, and requestIndex the
        // response code.
        opeartingRobotView.onResult(errCode, requestIndex, errMsg);
    }
}
