/*
 * Drives a robot-control screen. It shows a robot's tag readings, two video streams in web views,
 * a PTZ panel, an elevator panel and a command dialog. Every user action goes to a
 * RobotOperatingHandler, which answers through the RobotDataCallback methods below. initViews
 * builds the presenter and asks for the command list; showRobotInfo must then supply a robot id to
 * fetch tags, cameras and video URLs, and onVideoListResult fills videoUrls, which the camera tabs
 * and the video switch reuse. The four toolbar icons share the flags isRoomInfoShown, isYunShown
 * and isVideoPlaying, so opening one panel hides the others, and three of the icons sit behind a
 * PasswordDialog.
 */
package com.oblavel.operation.maintenance.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.api.robot.CameraListResponse;
import com.oblavel.operation.maintenance.api.robot.InspectRequest;
import com.oblavel.operation.maintenance.api.robot.PositionInfo;
import com.oblavel.operation.maintenance.api.robot.RobotStateResponse;
import com.oblavel.operation.maintenance.api.robot.RobotStatusResponse;
import com.oblavel.operation.maintenance.api.robot.RobotTagResponse;
import com.oblavel.operation.maintenance.api.robot.VideoUrlResponse;
import com.oblavel.operation.maintenance.api.robot.VoiceResponse;
import com.oblavel.operation.maintenance.api.robot.StatusResponse;
import com.oblavel.operation.maintenance.api.robot.ElevatorStateResponse;
import com.oblavel.operation.maintenance.api.robot.CommandListResponse;
import com.oblavel.operation.maintenance.api.robot.RealTimeDataResponse;
import com.oblavel.operation.maintenance.common.Logger;
import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.presenter.robot.RobotOperatingHandler;
import com.oblavel.operation.maintenance.ui.activity.RobotMainActivity;
import com.oblavel.operation.maintenance.ui.activity.TalkVideoActivity;
import com.oblavel.operation.maintenance.ui.dialog.MessageDialog;
import com.oblavel.operation.maintenance.ui.dialog.LoadingDialog;
import com.oblavel.operation.maintenance.ui.dialog.PasswordDialog;
import com.oblavel.operation.maintenance.ui.dialog.RobotOperateDialog;
import com.oblavel.operation.maintenance.ui.dialog.RealtimeInfoDialog;
import com.oblavel.operation.maintenance.ui.base.BaseFragment;
import com.oblavel.operation.maintenance.ui.callback.query.RobotDataCallback;
import com.oblavel.operation.maintenance.utils.PermissionUtils;
import com.oblavel.operation.maintenance.utils.ToastUtils;
import com.oblavel.operation.maintenance.view.x5.X5WebView;
import com.oblavel.operation.maintenance.widget.video.MyJCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 机器人控制页面
 */
public class OpeartRobotFragment extends BaseFragment implements View.OnClickListener, RobotDataCallback {

    private TextView clientNameText, roomNameText, robotNameText;

    private ImageView roomInfoIcon, yunIcon, instructionIcon, videoIcon;

    private Button riseButton, fallButton, initButton;

    private LinearLayout tagLayout, infoLayout, controlLayout, videoControlLayout, yunControlLayout, elevatorLayout;

    private X5WebView mainWebView, hotWebView;

    private TextView chargeText, stateText, pointText, temperatureText, humidityText;

    private TextView formaldehydeText, co2Text, coText, wtocText;

    private RelativeLayout robotLayout;

    private Switch videoSwitch;

    private TextView cameraOneText, cameraTwoText,currentHeightText, elevatorHeightText;

    private View cameraLine;

    /**
     * Created in initViews, and every callback in this class is this presenter reporting back, so
     * no click handler works before initViews has run.
     */
    private RobotOperatingHandler robotPresenter;

    private Handler handler;

    //机器人的唯一Id
    private String robotId = "1";

    //点位路径指令
    private List<CommandListResponse.Command> commandList = new ArrayList<>();

    //云台
    private boolean isYunShown = false;

    //机器人信息
    private boolean isRoomInfoShown = true;
    //摄像头标志
    private int cameraIndex = 0;

    //录音权限
    private String[] permissions = {Manifest.permission.RECORD_AUDIO};

    //云台按钮
    private Button topButton, bottomButton, leftButton, rightButton, zoomUpButton, zoomDownButton;

    /**
     * Built on first use in showInstructionDialog and then kept, so one dialog instance is reused
     * and onRobotStateResult can dismiss it after the state check.
     */
    private RobotOperateDialog commandDialog;

    //视频
    private List<VideoUrlResponse.VideoUrl> videoUrls = new ArrayList<>();

    private boolean isFirstLoad = true;

    /**
     * True while the video control panel is open; the video icon toggles on it, opening the tag or
     * PTZ panel clears it, and real-time results clear it too.
     */
    private boolean isVideoPlaying = false;

    /**
     * Used by the voice-service flow: shown before each voice state request and dismissed by
     * onResult or onVoiceStateResult, whichever answers.
     */
    private LoadingDialog loadingDialog;

    /**
     * Counts failed voice-service answers reported to onResult; the retry limit is applied there.
     */
    private int voiceRetryCount = 0;

    //障碍物选项，默认为"0"
    private String obstacleFlag = "0";

    /**
     * Holds the last code found by findCommandNum and is returned unchanged when a later lookup
     * finds no match.
     */
    private String matchedCommandNum;//根据命令代号匹配命令编码

    /**
     * The three pending fields park a point-to-point request while the robot state is fetched.
     * onRobotStateResult reads them back, so they must be set before getRobotState is called.
     */
    private String pendingNum;
    private String pendingPositionId;
    private String pendingPathId;

    /**
     * Inflates the layout into rootView, which initViews and initControlViews dereference, so this
     * has to run before them.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_opearting_robot, container, false);
        return rootView;
    }

    @Override
    public void initViews() {
        handler = new Handler();

        loadingDialog = new LoadingDialog(getActivity(), R.style.loading_dialog);

        tagLayout = (LinearLayout) rootView.findViewById(R.id.ll_opearting_tag);
        // setAlpha takes 0 to 255, so 80 leaves the tag panel background about 31 percent opaque
        // over the video.
        tagLayout.getBackground().setAlpha(80);

        chargeText = (TextView) rootView.findViewById(R.id.tv_opearting_charge);
        stateText = (TextView) rootView.findViewById(R.id.tv_opearting_state);
        pointText = (TextView) rootView.findViewById(R.id.tv_opearting_point);

        temperatureText = (TextView) rootView.findViewById(R.id.tv_opearting_temperature);
        humidityText = (TextView) rootView.findViewById(R.id.tv_opearting_humidity);
        formaldehydeText = (TextView) rootView.findViewById(R.id.tv_opearting_formaldehyde);
        co2Text = (TextView) rootView.findViewById(R.id.tv_opearting_CO2);
        coText = (TextView) rootView.findViewById(R.id.tv_opearting_CO);
        wtocText = (TextView) rootView.findViewById(R.id.tv_opearting_WTOC);

        robotLayout = (RelativeLayout) rootView.findViewById(R.id.ll_opearting_robot);

        cameraOneText = (TextView) rootView.findViewById(R.id.tv_camera_one);
        cameraTwoText = (TextView) rootView.findViewById(R.id.tv_camera_two);

        infoLayout = (LinearLayout) rootView.findViewById(R.id.ll_opearting_info);
        clientNameText = (TextView) rootView.findViewById(R.id.tv_robot_clientName);
        roomNameText = (TextView) rootView.findViewById(R.id.tv_robot_roomName);
        robotNameText = (TextView) rootView.findViewById(R.id.tv_robot_name);
        roomInfoIcon = (ImageView) rootView.findViewById(R.id.iv_room_info);
        videoIcon = (ImageView) rootView.findViewById(R.id.iv_opeart_video);
        mainWebView = (X5WebView) rootView.findViewById(R.id.wv_opeart_zhu);
        hotWebView = (X5WebView) rootView.findViewById(R.id.wv_opeart_gan);

        yunControlLayout = (LinearLayout) rootView.findViewById(R.id.ll_opeart_yuncontrol);
        videoControlLayout = (LinearLayout) rootView.findViewById(R.id.ll_opearting_video_control);
        // Same translucency as the tag panel, 80 out of 255.
        videoControlLayout.getBackground().setAlpha(80);
        videoSwitch = (Switch) rootView.findViewById(R.id.switch_video_off);

        // The PTZ and elevator views are looked up here so that initData can attach listeners to
        // them.
        initControlViews();

        // The presenter gets this fragment as its callback. The command list is requested at once
        // so that the command dialog and findCommandNum have data; onCommhandListResult fills
        // commandList when the answer arrives.
        robotPresenter = new RobotOperatingHandler(getActivity(), this);
        robotPresenter.getCommhandList();
    }

    /**
     * All PTZ direction and zoom buttons share ptzTouchListener, which tells them apart by view
     * id. The elevator rise, fall and init buttons get click listeners later, in initData.
     */
    private void initControlViews() {
        controlLayout = (LinearLayout) rootView.findViewById(R.id.ll_opearting_control);
        controlLayout.getBackground().setAlpha(80);

        topButton = (Button) rootView.findViewById(R.id.ptz_top_btn);
        topButton.setOnTouchListener(ptzTouchListener);

        bottomButton = (Button) rootView.findViewById(R.id.ptz_bottom_btn);
        bottomButton.setOnTouchListener(ptzTouchListener);

        leftButton = (Button) rootView.findViewById(R.id.ptz_left_btn);
        leftButton.setOnTouchListener(ptzTouchListener);

        rightButton = (Button) rootView.findViewById(R.id.ptz_right_btn);
        rightButton.setOnTouchListener(ptzTouchListener);

        zoomUpButton = (Button) rootView.findViewById(R.id.iv_zoom_up);
        zoomDownButton = (Button) rootView.findViewById(R.id.iv_zoom_down);
        cameraLine = (View)rootView.findViewById(R.id.view_opeart_camera_line);
        zoomUpButton.setOnTouchListener(ptzTouchListener);
        zoomDownButton.setOnTouchListener(ptzTouchListener);

        yunIcon = (ImageView) rootView.findViewById(R.id.iv_robot_yun);
        instructionIcon = (ImageView) rootView.findViewById(R.id.iv_opeart_instruction);

        elevatorLayout = (LinearLayout) rootView.findViewById(R.id.ll_elevator);
        currentHeightText = (TextView) rootView.findViewById(R.id.tv_current_hight);
        elevatorHeightText = (TextView) rootView.findViewById(R.id.et_elevator_hight);
        riseButton = (Button) rootView.findViewById(R.id.bt_rise_text);
        fallButton = (Button) rootView.findViewById(R.id.bt_fall_text);
        initButton = (Button) rootView.findViewById(R.id.bt_init_text);
    }

    @Override
    public void initData() {
        // Clicks on the camera tabs, the toolbar icons and the elevator buttons all go to onClick
        // in this class.
        cameraOneText.setOnClickListener(this);
        cameraTwoText.setOnClickListener(this);
        roomInfoIcon.setOnClickListener(this);
        yunIcon.setOnClickListener(this);
        instructionIcon.setOnClickListener(this);
        videoIcon.setOnClickListener(this);
        riseButton.setOnClickListener(this);
        fallButton.setOnClickListener(this);
        initButton.setOnClickListener(this);

        // Toggling the switch sends start or stop to the presenter. onVideoSwitchResult also calls
        // setChecked, and the platform fires this listener then too whenever the checked state
        // actually changes, so a status reply can trigger a start or stop of its own.
        videoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    videoSwitch.setSwitchTextAppearance(getActivity(), R.style.s_true);
                    robotPresenter.setVideoSwitch("start");
                } else {
                    videoSwitch.setSwitchTextAppearance(getActivity(), R.style.s_false);
                    robotPresenter.setVideoSwitch("stop");
                }
            }
        });
    }

    /**
     * Does nothing beyond the base class; onHiddenChanged calls it when the fragment is shown
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Each toolbar case updates the flags and icons of the other
        // panels, so only one of the tag, PTZ and video panels is visible at a time.
        switch (v.getId()) {

            /**
             * ************** 切换摄像头 ***************
             */
            case R.id.tv_camera_one:
                // The active tab gets login_text_color and the other tab gets text_color_zhu.
                cameraOneText.setTextColor(getResources().getColor(R.color.login_text_color));
                cameraTwoText.setTextColor(getResources().getColor(R.color.text_color_zhu));

                // cameraIndex 0 selects the MAIN_CAMERA and HOT_CAMERA stream paths and the PTZ
                // buttons; 1 selects UP_CAMERA and DOWN_CAMERA and the elevator panel.
                cameraIndex = 0;

                // The panels are swapped only while the control area is open; otherwise the choice
                // waits in cameraIndex until iv_robot_yun is confirmed.
                if(isYunShown){
                    elevatorLayout.setVisibility(View.GONE);
                    yunControlLayout.setVisibility(View.VISIBLE);
                    cameraLine.setVisibility(View.VISIBLE);
                }
                //每次切换都需要重新加载视频流
                for (VideoUrlResponse.VideoUrl videoUrl : videoUrls) {
                    // Entries of type "0" feed mainWebView and every other type feeds hotWebView.
                    // If several entries share a kind, each one reloads the view and the last
                    // stays loaded. While videoUrls is still empty, before onVideoListResult,
                    // nothing loads.
                    if ("0".equals(videoUrl.type)) {
                        mainWebView.loadUrl(videoUrl.video_url + "/MAIN_CAMERA");
                    } else {
                        hotWebView.loadUrl(videoUrl.video_url + "/HOT_CAMERA");
                    }
                }
                break;
            case R.id.tv_camera_two:

                cameraOneText.setTextColor(getResources().getColor(R.color.text_color_zhu));
                cameraTwoText.setTextColor(getResources().getColor(R.color.login_text_color));

                cameraIndex = 1;

                // Camera two shows the elevator panel in place of the PTZ buttons and hides the
                // divider line.
                if(isYunShown){
                    elevatorLayout.setVisibility(View.VISIBLE);
                    yunControlLayout.setVisibility(View.GONE);
                    cameraLine.setVisibility(View.GONE);
                }

                //每次切换都需要重新加载视频流
                for (VideoUrlResponse.VideoUrl videoUrl : videoUrls) {
                    // Same routing as camera one, with the UP_CAMERA path for type "0" and
                    // DOWN_CAMERA for the rest.
                    if ("0".equals(videoUrl.type)) {
                        mainWebView.loadUrl(videoUrl.video_url + "/UP_CAMERA");
                    } else {
                        hotWebView.loadUrl(videoUrl.video_url + "/DOWN_CAMERA");
                    }
                }
                break;

            //点击机器人信息
            case R.id.iv_room_info:
                // Closing the tag panel only hides it. Opening it also closes the PTZ and video
                // panels, resets their icons, and then refreshes the tags.
                if (isRoomInfoShown) {
                    isRoomInfoShown = false;
                    roomInfoIcon.setImageResource(R.mipmap.room_info_normal);
                    tagLayout.setVisibility(View.GONE);
                } else {
                    isRoomInfoShown = true;
                    roomInfoIcon.setImageResource(R.mipmap.room_info_press);
                    tagLayout.setVisibility(View.VISIBLE);
                    isYunShown = false;
                    yunIcon.setImageResource(R.mipmap.robot_yun_normal);
                    controlLayout.setVisibility(View.GONE);
                    instructionIcon.setImageResource(R.mipmap.control);
                    isVideoPlaying = false;
                    videoControlLayout.setVisibility(View.GONE);
                    videoIcon.setImageResource(R.mipmap.video_info_normal);

                    // Skips the request for an empty id; robotId starts as "1" and showRobotInfo
                    // replaces it.
                    if (robotId != null && !"".equals(robotId)) {
                        robotPresenter.getRobotTags(robotId);
                    }
                }
                break;

            //点击机器人控制
            case R.id.iv_robot_yun:
                // Closing the PTZ area needs no password; opening it goes through PasswordDialog.
                if (isYunShown) {
                    isYunShown = false;
                    yunIcon.setImageResource(R.mipmap.robot_yun_normal);
                    controlLayout.setVisibility(View.GONE);
                } else {
                    final PasswordDialog passwordDialog = new PasswordDialog(getActivity());
                    passwordDialog.setOnPasswordListener(new PasswordDialog.OnPasswordListener() {
                        @Override
                        public void onConfirm(String password) {
                            // The password argument is not read in this listener; confirming the
                            // dialog is what opens the panel.
                            passwordDialog.dismiss();

                            isYunShown = true;
                            yunIcon.setImageResource(R.mipmap.robot_yun_press);
                            controlLayout.setVisibility(View.VISIBLE);
                            tagLayout.setVisibility(View.GONE);
                            isRoomInfoShown = false;
                            roomInfoIcon.setImageResource(R.mipmap.room_info_normal);
                            instructionIcon.setImageResource(R.mipmap.control);
                            isVideoPlaying = false;
                            videoControlLayout.setVisibility(View.GONE);
                            videoIcon.setImageResource(R.mipmap.video_info_normal);

                            // With camera one, a login camera call is made and the PTZ buttons are
                            // shown. With camera two, the elevator panel is shown and its height
                            // is fetched, with the answer arriving in onElevatorInfoResult.
                            if (cameraIndex == 0) {
                                robotPresenter.getCameraOpeart(0, "login", 0);
                                elevatorLayout.setVisibility(View.GONE);
                                yunControlLayout.setVisibility(View.VISIBLE);
                                cameraLine.setVisibility(View.VISIBLE);
                            } else {
                                elevatorLayout.setVisibility(View.VISIBLE);
                                yunControlLayout.setVisibility(View.GONE);
                                cameraLine.setVisibility(View.GONE);
                                robotPresenter.robotElevatorInfo(robotId);
                            }
                        }
                    });
                    passwordDialog.show();
                }
                break;

            //点击机器人指令
            case R.id.iv_opeart_instruction:
                // Every tap on the instruction icon asks for a password. There is no open state to
                // toggle back from, because the command dialog is dismissed or cancelled on its
                // own.
                final PasswordDialog instructionPasswordDialog = new PasswordDialog(getActivity());
                instructionPasswordDialog.setOnPasswordListener(new PasswordDialog.OnPasswordListener() {
                    @Override
                    public void onConfirm(String password) {
                        instructionPasswordDialog.dismiss();

                        // The dialog opens only for a non-empty robotId; otherwise confirming the
                        // password does nothing further.
                        if (robotId != null && !"".equals(robotId)) {
                            isYunShown = false;
                            yunIcon.setImageResource(R.mipmap.robot_yun_normal);
                            controlLayout.setVisibility(View.GONE);
                            isRoomInfoShown = false;
                            roomInfoIcon.setImageResource(R.mipmap.room_info_normal);
                            tagLayout.setVisibility(View.GONE);
                            // The pressed icon stays until the dialog reports an operation or is
                            // cancelled, and both of those reset it.
                            instructionIcon.setImageResource(R.mipmap.control_press);
                            showInstructionDialog();
                        }
                    }
                });
                instructionPasswordDialog.show();
                break;

            //视频
            case R.id.iv_opeart_video:
                // 先关闭已有的播放，隐藏已有的播放控件
                if (isVideoPlaying) {
                    isVideoPlaying = false;
                    videoControlLayout.setVisibility(View.GONE);
                    videoIcon.setImageResource(R.mipmap.video_info_normal);
                } else {
                    // Opening the video panel asks the presenter for the current stream status;
                    // onVideoSwitchResult then sets the switch to match.
                    final PasswordDialog videoPasswordDialog = new PasswordDialog(getActivity());
                    videoPasswordDialog.setOnPasswordListener(new PasswordDialog.OnPasswordListener() {
                        @Override
                        public void onConfirm(String password) {
                            videoPasswordDialog.dismiss();

                            isRoomInfoShown = false;
                            tagLayout.setVisibility(View.GONE);
                            roomInfoIcon.setImageResource(R.mipmap.room_info_normal);
                            isYunShown = false;
                            yunIcon.setImageResource(R.mipmap.robot_yun_normal);
                            controlLayout.setVisibility(View.GONE);
                            videoControlLayout.setVisibility(View.VISIBLE);
                            videoIcon.setImageResource(R.mipmap.video_info_press);

                            isVideoPlaying = true;

                            robotPresenter.setVideoSwitch("status");
                        }
                    });
                    videoPasswordDialog.show();
                }

                break;

            case R.id.bt_rise_text:
                // The height must be one to nine digits, which also keeps Integer.valueOf in
                // range. The largest accepted value, 999999999, is below 2147483647. A ten-digit
                // entry, or text such as "12a", shows the toast instead.
                String rise = elevatorHeightText.getText().toString().trim();
                if (!rise.matches("\\d{1,9}")) {
                    ToastUtils.showToast(getActivity(), "请输入升降高度");
                } else {
                    PositionInfo riseinfo = new PositionInfo();
                    riseinfo.robotId = robotId;
                    riseinfo.position = Integer.valueOf(rise);
                    riseinfo.distance = "rise";
                    // The direction travels in the distance field as "rise"; the result arrives in
                    // onUpdataElevatorResult.
                    robotPresenter.updataElevator(riseinfo);
                }
                break;
            case R.id.bt_fall_text:
                // Fall uses the same validation as rise and sends "fall".
                String fall = elevatorHeightText.getText().toString().trim();
                if (!fall.matches("\\d{1,9}")) {
                    ToastUtils.showToast(getActivity(), "请输入升降高度");
                } else {
                    PositionInfo fallInfo = new PositionInfo();
                    fallInfo.robotId = robotId;
                    fallInfo.position = Integer.valueOf(fall);
                    fallInfo.distance = "fall";
                    robotPresenter.updataElevator(fallInfo);
                }
                break;
            case R.id.bt_init_text:
                // Init needs no input and always sends position 0 with "init".
                PositionInfo positionInfo = new PositionInfo();
                positionInfo.robotId = robotId;
                positionInfo.position = 0;
                positionInfo.distance = "init";
                robotPresenter.updataElevator(positionInfo);
                break;
        }
    }

    /**
     * Reuses one RobotOperateDialog but sets a fresh listener on every call. The listener sends
     * plain commands at once, routes voice talk through the permission and voice-state checks, and
     * holds back the point-to-point command until onRobotStateResult has checked the robot's path.
     */
    private void showInstructionDialog() {
        if (commandDialog == null) {
            // commandList may still be empty when it is passed here; onCommhandListResult refills
            // this same list object with clear and addAll rather than assigning a new one.
            commandDialog = new RobotOperateDialog(getActivity(), commandList, robotId);
        }

        commandDialog.setOperateListener(new RobotOperateDialog.OnOperateListener() {
            @Override
            public void onOperate(String operate, String robotPositionId, String robotPathId, String obstacleBtn) {
                // Any chosen operation resets the instruction icon. The obstacle option is kept in
                // a field because the deferred request in onRobotStateResult needs it after this
                // call returns.
                instructionIcon.setImageResource(R.mipmap.control);

                //用户选择的障碍物选项
                obstacleFlag = obstacleBtn;

                // Voice talk needs RECORD_AUDIO. On Marshmallow and later it is requested at
                // runtime and permissionCallback carries on; earlier versions go straight to the
                // voice state check. The command dialog stays open until startTalkVideo dismisses
                // it.
                if (operate.equals("语音对讲")) {
                    if (PermissionUtils.isMarshmallow()) {
                        PermissionUtils.requestPermissions(getActivity(), permissionCallback, permissions);
                    } else {
                        requestVoiceState();
                    }
                }else if(operate.equals(findCommandNum("指定到达"))){
                    //选择了指定到达
                    pendingNum = operate;
                    pendingPathId = robotPathId;
                    pendingPositionId = robotPositionId;
                    // operate has matched the code found for the command named 指定到达. Only the
                    // state query goes out here; onRobotStateResult sends the command itself from
                    // the parked values, and the dialog stays open until then.
                    robotPresenter.getRobotState(robotId,robotPathId);
                } else {
                    // Every other operation is sent at once with the chosen point, path and
                    // obstacle option, and the dialog closes.
                    InspectRequest mRequest = new InspectRequest();
                    mRequest.robotId = robotId;
                    mRequest.num = operate;
                    mRequest.robotPositionId = robotPositionId;
                    mRequest.robotPathId = robotPathId;
                    mRequest.obstacle = obstacleBtn;
                    robotPresenter.operateRobotCommhand(mRequest);

                    commandDialog.dismiss();
                }
            }
        });
        // Cancelling, including a tap outside the dialog, restores the normal instruction icon.
        commandDialog.setCanceledOnTouchOutside(true);
        commandDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                instructionIcon.setImageResource(R.mipmap.control);
            }
        });
        // With Gravity.BOTTOM, lp.y counts up from the bottom edge, so the dialog sits 150 pixels
        // above it.
        Window w = commandDialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setGravity(Gravity.BOTTOM);
        lp.x = 0;
        lp.y = 150;
        w.setAttributes(lp);
        commandDialog.show();
    }

    //语音对讲
    private com.yanzhenjie.permission.PermissionListener permissionCallback = new com.yanzhenjie.permission.PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            requestVoiceState();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // A denial ends the voice flow here, and no voice state request is made.
            ToastUtils.showToast(getActivity(), "麦克风权限未打开，不能进行语音对讲");
        }
    };

    /**
     * Shows the loading dialog, then asks for the voice service state. onVoiceStateResult opens
     * the talk screen on success, and onResult retries on failure.
     */
    private void requestVoiceState() {
        loadingDialog.show();
        robotPresenter.getVoiceState();
    }

    /**
     * Closes the command dialog and opens TalkVideoActivity, passing the main camera stream URL in
     * the "mainCamera" extra. The URL comes from the last type "0" entry in videoUrls; with no
     * such entry, the extra is an empty string.
     */
    private void startTalkVideo() {
        if (commandDialog != null) {
            commandDialog.dismiss();
        }

        String mainCameraUrl = "";
        for (VideoUrlResponse.VideoUrl videoUrl : videoUrls) {
            if ("0".equals(videoUrl.type)) {
                mainCameraUrl = videoUrl.video_url + "/MAIN_CAMERA";
            }
        }

        Intent intent = new Intent(getActivity(), TalkVideoActivity.class);
        intent.putExtra("mainCamera", mainCameraUrl);

        startActivity(intent);
    }

    /**
     * 机器人布局显示状态 true:表示显示，false表示隐藏
     */
    public boolean setRoomInfoVisible(boolean isRoomInfoVisible) {

        // robotLayout is null until initViews runs, so an earlier call changes nothing but still
        // returns the argument unchanged.
        if (robotLayout != null) {
            if (isRoomInfoVisible) {
                robotLayout.setVisibility(View.VISIBLE);
            } else {
                robotLayout.setVisibility(View.GONE);
            }
        }

        return isRoomInfoVisible;
    }

    /**
     * ********************* 云台按钮事件 *********************
     */
    private View.OnTouchListener ptzTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every button sends a start command on ACTION_DOWN and the matching stop command on
            // ACTION_UP or ACTION_CANCEL, so movement lasts only while the finger is down.
            // Handling CANCEL also stops the camera when a parent view takes over the gesture.
            switch (v.getId()) {
                case R.id.ptz_left_btn:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        leftButton.setBackgroundResource(R.mipmap.control_press_left);
                        // Left starts with "L" and stops with "SL"; top, bottom and right follow
                        // the same pattern with U, D and R.
                        robotPresenter.getCameraOpeart(4, "L", 4);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        leftButton.setBackgroundResource(R.mipmap.control_normal_left);
                        robotPresenter.getCameraOpeart(4, "SL", 4);
                    }
                    break;
                case R.id.ptz_top_btn:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        topButton.setBackgroundResource(R.mipmap.control_press_top);
                        robotPresenter.getCameraOpeart(4, "U", 4);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        topButton.setBackgroundResource(R.mipmap.control_normal_top);
                        robotPresenter.getCameraOpeart(4, "SU", 4);
                    }
                    break;
                case R.id.ptz_bottom_btn:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        bottomButton.setBackgroundResource(R.mipmap.control_press_bottom);
                        robotPresenter.getCameraOpeart(4, "D", 4);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        bottomButton.setBackgroundResource(R.mipmap.control_normal_bottom);
                        robotPresenter.getCameraOpeart(4, "SD", 4);
                    }
                    break;
                case R.id.ptz_right_btn:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        rightButton.setBackgroundResource(R.mipmap.control_press_right);
                        robotPresenter.getCameraOpeart(4, "R", 4);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        rightButton.setBackgroundResource(R.mipmap.control_normal_right);
                        robotPresenter.getCameraOpeart(4, "SR", 4);
                    }
                    break;
                case R.id.iv_zoom_up:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        zoomUpButton.setBackgroundResource(R.mipmap.control_press_zoom_up);
                        // Zoom commands use on and off suffixes instead of an S prefix.
                        robotPresenter.getCameraOpeart(4, "zoom_add_on", 4);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        zoomUpButton.setBackgroundResource(R.mipmap.control_normal_zoom_up);
                        robotPresenter.getCameraOpeart(4, "zoom_add_off", 4);
                    }
                    break;
                case R.id.iv_zoom_down:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        zoomDownButton.setBackgroundResource(R.mipmap.control_press_zoom_down);
                        robotPresenter.getCameraOpeart(4, "zoom_subtract_on", 4);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        zoomDownButton.setBackgroundResource(R.mipmap.control_normal_zoom_down);
                        robotPresenter.getCameraOpeart(4, "zoom_subtract_off", 4);
                    }
                    break;
            }

            // Returning false leaves the event unconsumed, so the button still runs its normal
            // touch handling.
            return false;
        }
    };

    /**
     * General path for failures and messages. It always dismisses the loading dialog and toasts
     * any non-empty message, then applies the handling for the specific request.
     */
    @Override
    public void onResult(int requestCode, int resultCode, String msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // 实时数据请求
        if (requestCode == RobotOperatingHandler.REAL_TIME_RESULT) {
            // A finished real-time request clears the video flag, as onRealTimeResult does.
            isVideoPlaying = false;
        }

        if (msg != null && !"".equals(msg)) {
            ToastUtils.showToast(getActivity(), msg);
        }

        // 语音服务状态请求，失败时重试
        if (RobotOperatingHandler.ROBOT_VOICE_RESULT == requestCode) {
            // Each voice failure increments the counter and retries. On the fourth consecutive
            // failure the count goes from 3 to 4, which is over 3, so the count resets and a
            // message dialog appears instead of a fifth try. That allows one first request plus
            // three retries.
            voiceRetryCount++;
            if (voiceRetryCount > 3) {
                voiceRetryCount = 0;
                final MessageDialog messageDialog = new MessageDialog(getActivity(), R.style.loading_dialog, "语音服务无法连接", "", "确定", "0", true, false);
                messageDialog.setCanceledOnTouchOutside(true);
                messageDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show();
            } else {
                // The loading dialog was dismissed at the top of this method, so it is shown again
                // for the retry.
                loadingDialog.show();
                robotPresenter.getVoiceState();
            }
        }

    }

    @Override
    public void onRobotCommhandResult(NumResponse mQueryData) {
        // Every successful command answer shows the same toast, whichever command was sent.
        ToastUtils.showToast(getActivity(), "操作成功");
    }

    @Override
    public void onRobotTagsResult(RobotTagResponse mQueryData) {
        // A null or empty tag list leaves the previous readings on screen.
        if (null != mQueryData.robotTags && mQueryData.robotTags.size() > 0) {
            // Tag names become map keys, with null values stored as "". A later duplicate name
            // overwrites an earlier one, and missing and empty values look the same below.
            // Temperature and humidity show the label with nothing after it when their value is
            // absent.
            Map<String, String> maps = new HashMap<String, String>();
            for (int i = 0; i < mQueryData.robotTags.size(); i++) {
                if (mQueryData.robotTags.get(i).value == null) {
                    maps.put(mQueryData.robotTags.get(i).name, "");
                } else {
                    maps.put(mQueryData.robotTags.get(i).name, mQueryData.robotTags.get(i).value);
                }
            }

            //电量
            if(maps.get("电量")!=null && !"".equals(maps.get("电量"))){
                chargeText.setText("电量：" + maps.get("电量"));
            }else{
                // Charge, inspection type and checkpoint show "--" when the tag is missing or
                // empty. For example, a 电量 tag with a null value is stored as "" and displays as
                // "电量：--".
                chargeText.setText("电量：--");
            }
            //巡检类型
            if(maps.get("巡检类型")!=null && !"".equals(maps.get("巡检类型"))){
                stateText.setText("巡检类型：" + maps.get("巡检类型"));
            }else{
                stateText.setText("巡检类型：--");
            }
            //检测点
            if(maps.get("检测点")!=null && !"".equals(maps.get("检测点"))){
                pointText.setText("检测点：" + maps.get("检测点"));
            }else{
                pointText.setText("检测点：--");
            }
            //温度
            temperatureText.setText("温度：" + (maps.get("温度")==null?"":maps.get("温度")));
            //湿度
            humidityText.setText("湿度：" + (maps.get("湿度")==null?"":maps.get("湿度")));
        }

    }

    @Override
    public void onCommhandListResult(CommandListResponse commandListResponse) {
        // An empty or null answer keeps the previous list; a non-empty one replaces its contents
        // in place, keeping the list object the command dialog was given.
        if (null != commandListResponse.commands && commandListResponse.commands.size() > 0) {
            commandList.clear();
            commandList.addAll(commandListResponse.commands);
        }
    }

    @Override
    public void onRealTimeResult(RealTimeDataResponse dataResponse) {
        // Arriving real-time data clears the video flag and opens a dialog only when there are
        // items.
        isVideoPlaying = false;
        List<RealTimeDataResponse.RealTimeItem> mList = dataResponse.realTimeData;
        if (null != mList && mList.size() > 0) {
            showRealTimeDialog(mList);
        }
    }

    @Override
    public void onElevatorInfoResult(ElevatorStateResponse mQueryData) {
        // Whenever data is present, rosInfo.info and elevatorTag must be present too. robotNum
        // goes into the height input field and currentHight into the current-height label;
        // currentHeight is parsed only when that text is non-empty.
        if (mQueryData.data != null) {
            robotNum = mQueryData.data.rosInfo.info.num;
            Logger.debug("Num",robotNum);
            if(mQueryData.data.elevatorTag.currentHight != null && !"".equals(mQueryData.data.elevatorTag.currentHight)){
                currentHeight = Integer.valueOf(mQueryData.data.elevatorTag.currentHight);
            }
            currentHeightText.setText(mQueryData.data.elevatorTag.currentHight);
            elevatorHeightText.setText(robotNum);
        }
    }

    private int currentHeight;
    private String robotNum;
    @Override
    public void onUpdataElevatorResult(NumResponse mQueryData) {
        // The reply's num is shown as the new current height; a null num leaves the label as it
        // was.
        if(mQueryData.num != null){
            currentHeightText.setText(mQueryData.num);
        }
    }

    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRobotStatusResult(RobotStatusResponse mQueryData) {

    }

    @Override
    public void onVoiceStateResult(VoiceResponse voiceResponse) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // A non-null data field counts as the voice service being available. Otherwise only the
        // loading dialog closes, and the talk screen does not open.
        if (voiceResponse.data != null) {
            startTalkVideo();
        }
    }

    @Override
    public void onRobotStateResult(RobotStateResponse stateResponse) {
        // A null robotState drops the pending request without a message.
        if(stateResponse.robotState != null ){
            // An is_now_path of "1" blocks the move with a toast and keeps the command dialog
            // open. Any other value, including null, sends the parked request with the obstacle
            // option chosen in onOperate and closes the dialog.
            if (stateResponse.robotState.is_now_path != null && stateResponse.robotState.is_now_path.equals("1")){
                ToastUtils.showToast(getActivity(), "到达目标点存在跨路径，请先返回到充电桩，再手动执行指定到达任务");
            }else{
                InspectRequest mRequest = new InspectRequest();
                mRequest.robotId = robotId;
                mRequest.num = pendingNum;
                mRequest.robotPositionId = pendingPositionId;
                mRequest.robotPathId = pendingPathId;
                mRequest.obstacle = obstacleFlag;
                robotPresenter.operateRobotCommhand(mRequest);
                commandDialog.dismiss();
            }
        }
    }

    @Override
    public void onVideoListResult(VideoUrlResponse videoResponse) {
        // A null or empty list keeps the old URLs. Otherwise the response's list itself is stored,
        // and the camera-one paths load at once, whichever tab is selected.
        if (null != videoResponse.videoUrls && videoResponse.videoUrls.size() > 0) {
            videoUrls = videoResponse.videoUrls;

            for (VideoUrlResponse.VideoUrl videoUrl : videoUrls) {
                if ("0".equals(videoUrl.type)) {
                    mainWebView.loadUrl(videoUrl.video_url + "/MAIN_CAMERA");
                } else {
                    hotWebView.loadUrl(videoUrl.video_url + "/HOT_CAMERA");
                }
            }
        }
    }

    @Override
    public void onSetHKCameraResult(NumResponse mQueryData) {
    }

    @Override
    public void onCameraListResult(CameraListResponse cameraListResponse) {
    }

    @Override
    public void onVideoSwitchResult(StatusResponse statusResponse) {

        // A status string describes the stream state: "stop" unchecks the switch and anything else
        // checks it. A null status reloads the streams for the selected camera, using the same
        // paths as the camera tabs.
        if (statusResponse.status != null) {
            // 根据视频状态设置开关
            if ("stop".equals(statusResponse.status)) {
                videoSwitch.setChecked(false);
                videoSwitch.setSwitchTextAppearance(getActivity(), R.style.s_false);
            } else {
                videoSwitch.setChecked(true);
                videoSwitch.setSwitchTextAppearance(getActivity(), R.style.s_true);
            }
        } else {
            // 开始加载视频
            if (cameraIndex == 0) {
                for (VideoUrlResponse.VideoUrl videoUrl : videoUrls) {
                    if ("0".equals(videoUrl.type)) {
                        mainWebView.loadUrl(videoUrl.video_url + "/MAIN_CAMERA");
                    } else {
                        hotWebView.loadUrl(videoUrl.video_url + "/HOT_CAMERA");
                    }
                }
            } else {
                for (VideoUrlResponse.VideoUrl videoUrl : videoUrls) {
                    if ("0".equals(videoUrl.type)) {
                        mainWebView.loadUrl(videoUrl.video_url + "/UP_CAMERA");
                    } else {
                        hotWebView.loadUrl(videoUrl.video_url + "/DOWN_CAMERA");
                    }
                }
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment again does not call onResume through the lifecycle, so it is
        // called here by hand.
        if (!hidden) {// 重新显示到最前端中
            onResume();
        }
    }

    private void showRealTimeDialog(List<RealTimeDataResponse.RealTimeItem> mList) {
        // The host must be a RobotMainActivity, or the cast throws ClassCastException. A new
        // dialog is built on each call, so the isShowing check is false here and the dialog is
        // always shown.
        final RealtimeInfoDialog realtimeDialog = new RealtimeInfoDialog((RobotMainActivity) getActivity(), mList);
        realtimeDialog.setCanceledOnTouchOutside(true);
        realtimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling releases all MyJCVideoPlayerStandard players and sets the video icon
                // to real_time.
                MyJCVideoPlayerStandard.releaseAllVideos();
                videoIcon.setImageResource(R.mipmap.real_time);
                realtimeDialog.dismiss();
            }
        });
        if (!realtimeDialog.isShowing()) {
            realtimeDialog.show();
        }
    }

    /**
     * Fills the header labels, showing clientReally rather than clientName as the client. For a
     * non-empty foreignId, it adopts the id as robotId and requests tags, the camera list and
     * video URLs, answered in onRobotTagsResult, onCameraListResult and onVideoListResult. The
     * presenter must already exist, so this has to follow initViews.
     */
    public void showRobotInfo(String clientName, String regionName, String foreignId, String robotName, String clientReally) {
        clientNameText.setText(clientReally);
        roomNameText.setText(regionName);
        robotNameText.setText(robotName);

        Logger.debug("OpeartRobotFragment", foreignId);
        if (foreignId != null && !"".equals(foreignId)) {
            robotId = foreignId;
            robotPresenter.getRobotTags(foreignId);
            robotPresenter.getCameraList(foreignId);
            robotPresenter.getVideoList(foreignId);
        }
    }

    /**
     * Scans every command and keeps the code of the last one whose name matches. With no match it
     * returns whatever an earlier call stored, which is null before the first match.
     */
    private String findCommandNum(String name) {
        for (int i = 0; i < commandList.size(); i++) {
            if(name.equals(commandList.get(i).name)){
                matchedCommandNum = commandList.get(i).num;
            }
        }
        return matchedCommandNum;
    }
}
