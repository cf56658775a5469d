/*
 * Shows a robot camera stream full screen, with press-and-hold pan, tilt and zoom buttons, a panel
 * of the robot's tag readings, and toggles for the control and instruction panels. onCreate calls
 * setupViews, which binds the views, connects the stream from the intent's CameraInfo and asks
 * RobotOperatingHandler for the tags and the command list; initViews then wires the clicks. The
 * handler answers through the RobotDataCallback methods, and only onResult, onRobotCommhandResult,
 * onRobotTagsResult and onCommhandListResult act on those answers here. The stream is stopped in
 * onDestroy.
 */
package com.oblavel.operation.maintenance.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.api.robot.CameraListResponse;
import com.oblavel.operation.maintenance.api.robot.CameraListResponse.CameraInfo;
import com.oblavel.operation.maintenance.api.robot.CommandListResponse;
import com.oblavel.operation.maintenance.api.robot.ElevatorStateResponse;
import com.oblavel.operation.maintenance.api.robot.RealTimeDataResponse;
import com.oblavel.operation.maintenance.api.robot.RobotPointResponse.RobotPoint;
import com.oblavel.operation.maintenance.api.robot.RobotStateResponse;
import com.oblavel.operation.maintenance.api.robot.RobotStatusResponse;
import com.oblavel.operation.maintenance.api.robot.RobotTagResponse;
import com.oblavel.operation.maintenance.api.robot.StatusResponse;
import com.oblavel.operation.maintenance.api.robot.VideoUrlResponse;
import com.oblavel.operation.maintenance.api.robot.VoiceResponse;
import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.presenter.robot.RobotOperatingHandler;
import com.oblavel.operation.maintenance.ui.base.BaseActivity;
import com.oblavel.operation.maintenance.ui.callback.query.RobotDataCallback;
import com.oblavel.operation.maintenance.utils.StatusBarUtils;
import com.oblavel.operation.maintenance.utils.ToastUtils;
import com.oblavel.operation.maintenance.widget.CameraView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频显示，全屏显示
 */

public class CameraFullActivity extends BaseActivity implements View.OnClickListener, RobotDataCallback{

    /**
     * Read from the "camreaInfo" intent extra. It is null when the extra is absent, and then no
     * stream is connected and no tags are requested.
     */
    private CameraInfo cameraInfo;
    private ImageView backButton;
    private LinearLayout tagLayout;
    private TextView chargeText;
    private TextView stateText;
    private TextView pointText;
    private TextView temperatureText;
    private TextView humidityText;
    private TextView formaldehydeText;
    private TextView co2Text;
    private TextView coText;
    private TextView tvocText;
    private LinearLayout controlLayout;
    private Button topButton;
    private Button bottomButton;
    private Button leftButton;
    private Button rightButton;
    private Button zoomUpButton;
    private Button zoomDownButton;
    /**
     * Toggles the visibility of controlLayout, and yunExpanded records which state it is in.
     */
    private ImageView robotYunButton;
    private ImageView instructionImage;
    private LinearLayout cameraBgLayout;
    private CameraView cameraView;
    private LinearLayout robotOperatingLayout;

    /**
     * This activity is passed both as the context and as the callback that receives every result
     * the handler delivers.
     */
    private RobotOperatingHandler presenter;
    /**
     * Shared by all four direction buttons, so each start and stop pair sent to controlPtz differs
     * only in this second argument.
     */
    private int pressValue=0;
    private int releaseValue=1;

    /**
     * Set only from cameraInfo, so it stays null when no camera info was passed.
     */
    private String robotId;
    private List<RobotPoint> commandGroups;
    /**
     * Starts as an empty list, so the isEmpty check in onClick works before any response arrives.
     * onCommhandListResult replaces it only with a non-empty list.
     */
    private List<CommandListResponse.Command> commands = new ArrayList<>();

    /**
     * Mirrors whether controlLayout is visible. The yun button flips it, and an instruction tap
     * clears it.
     */
    private boolean yunExpanded=false;
    private boolean instructionShown=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews runs, because every findViewById there searches
        // this layout.
        setContentView(R.layout.activity_camera_fullscreen);
        setupViews();
        initViews();
    }

    public void setupViews(){
        // getSerializableExtra returns null for a missing extra, and the cast keeps that null. The
        // block further down checks for it.
        cameraInfo = (CameraInfo) getIntent().getSerializableExtra("camreaInfo");
        StatusBarUtils.setTranslucent(this);
        backButton = (ImageView) findViewById(R.id.iv_full_back);
        tagLayout = (LinearLayout) findViewById(R.id.ll_opearting_tag);
        chargeText = (TextView) findViewById(R.id.tv_opearting_charge);
        stateText = (TextView) findViewById(R.id.tv_opearting_state);
        pointText = (TextView) findViewById(R.id.tv_opearting_point);
        temperatureText = (TextView) findViewById(R.id.tv_opearting_temperature);
        humidityText = (TextView) findViewById(R.id.tv_opearting_humidity);
        formaldehydeText = (TextView) findViewById(R.id.tv_opearting_formaldehyde);
        co2Text = (TextView) findViewById(R.id.tv_opearting_CO2);
        coText = (TextView) findViewById(R.id.tv_opearting_CO);
        tvocText = (TextView) findViewById(R.id.tv_opearting_WTOC);
        robotYunButton = (ImageView) findViewById(R.id.iv_robot_fullyun);
        instructionImage = (ImageView) findViewById(R.id.iv_opeart_fullinstruction);
        // The instruction image is made visible here, whatever visibility the layout declares.
        instructionImage.setVisibility(View.VISIBLE);
        cameraView = (CameraView) findViewById(R.id.cv_robot_camera);
        controlLayout = (LinearLayout) findViewById(R.id.ll_opearting_control);
        // Drawable alpha runs from 0 to 255, so 50 makes the panel background about 20% opaque
        // while the buttons on it stay fully drawn. getBackground() returns null when a view has
        // no background, so this layout must declare one.
        controlLayout.getBackground().setAlpha(50);
        topButton = (Button) findViewById(R.id.ptz_top_btn);
        // touchListener is an instance field initialised when the object is constructed, so it is
        // already set when onCreate reaches this line. One listener serves all six buttons and
        // tells them apart by view id.
        topButton.setOnTouchListener(touchListener);
        bottomButton = (Button) findViewById(R.id.ptz_bottom_btn);
        bottomButton.setOnTouchListener(touchListener);
        leftButton = (Button) findViewById(R.id.ptz_left_btn);
        leftButton.setOnTouchListener(touchListener);
        rightButton = (Button) findViewById(R.id.ptz_right_btn);
        rightButton.setOnTouchListener(touchListener);
        zoomUpButton = (Button) findViewById(R.id.iv_zoom_up);
        zoomDownButton  = (Button) findViewById(R.id.iv_zoom_down);
        zoomUpButton.setOnTouchListener(touchListener);
        zoomDownButton.setOnTouchListener(touchListener);
        robotYunButton = (ImageView) findViewById(R.id.iv_robot_fullyun);
        cameraBgLayout = (LinearLayout) findViewById(R.id.ll_full_camera_bg);
        // 80 of 255 is about 31% opacity, and the same value is used for the robot operating
        // overlay below.
        cameraBgLayout.getBackground().setAlpha(80);
        robotOperatingLayout = (LinearLayout) findViewById(R.id.ll_robot_opearting);
        robotOperatingLayout.getBackground().setAlpha(80);
        // It must exist before the camera-info block below, which calls getRobotTags on it.
        presenter = new RobotOperatingHandler(this, this);
        // The stream is connected, robotId is taken and its tags are asked for only when camera
        // info was passed. The tags arrive in onRobotTagsResult.
        if(cameraInfo!=null){
            cameraView.connect(cameraInfo);
            robotId = cameraInfo.robotId;
            presenter.getRobotTags(robotId);
        }

        // Requested even without camera info. Its answer fills commands, which decides whether an
        // instruction tap does anything.
        presenter.getCommhandList();

    }

    // PTZ commands: 21 up, 22 down, 23 left, 24 right; zoom: 1 in, -1 out
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Each PTZ button sends its command with pressValue (0) on ACTION_DOWN and the same
            // command with releaseValue (1) on ACTION_UP or ACTION_CANCEL. The camera keeps moving
            // between the two.
            // Other actions, such as MOVE, are ignored.
            switch (v.getId()) {
                //竖平移
                case R.id.ptz_top_btn:
                    //按下
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Swapping the background gives press feedback. The
                        // ACTION_UP/ACTION_CANCEL branch restores the normal image.
                        topButton.setBackgroundResource(R.mipmap.control_press_top);
                        //向上移动
                        cameraView.controlPtz(21, pressValue);
                    }
                    //放开
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        topButton.setBackgroundResource(R.mipmap.control_normal_top);
                        cameraView.controlPtz(21, releaseValue);
                    }
                    break;
                case R.id.ptz_bottom_btn:
                    //向下移动
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        bottomButton.setBackgroundResource(R.mipmap.control_press_bottom);
                        cameraView.controlPtz(22, pressValue);
                    }
                    //放开
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        bottomButton.setBackgroundResource(R.mipmap.control_normal_bottom);
                        cameraView.controlPtz(22, releaseValue);
                    }
                    break;
                //横平移
                case R.id.ptz_left_btn:
                    //向左移动
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        leftButton.setBackgroundResource(R.mipmap.control_press_left);
                        cameraView.controlPtz(23, pressValue);
                    }
                    //放开
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        leftButton.setBackgroundResource(R.mipmap.control_normal_left);
                        cameraView.controlPtz(23, releaseValue);
                    }
                    break;
                case R.id.ptz_right_btn:
                    //向右移动
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        rightButton.setBackgroundResource(R.mipmap.control_press_right);
                        cameraView.controlPtz(24, pressValue);
                    }
                    //放开
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        rightButton.setBackgroundResource(R.mipmap.control_normal_right);
                        cameraView.controlPtz(24, releaseValue);
                    }
                    break;
                //拉近、拉远
                case R.id.iv_zoom_up:
                    //拉近
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        zoomUpButton.setBackgroundResource(R.mipmap.control_press_zoom_up);
                        // Zoom uses startZoom and stopZoom instead of controlPtz. The stop call
                        // passes the same direction as the start call, 1 here.
                        cameraView.startZoom(1);
                    }
                    //放开
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        zoomUpButton.setBackgroundResource(R.mipmap.control_normal_zoom_up);
                        cameraView.stopZoom(1);
                    }
                    break;
                case R.id.iv_zoom_down:
                    //拉远
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        zoomDownButton.setBackgroundResource(R.mipmap.control_press_zoom_down);
                        // Zoom out follows the same start and stop pairing, using -1 for both
                        // calls.
                        cameraView.startZoom(-1);
                    }
                    //放开
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        zoomDownButton.setBackgroundResource(R.mipmap.control_normal_zoom_down);
                        cameraView.stopZoom(-1);
                    }
                    break;
            }
            // Returning false leaves the event unconsumed. Because a Button is clickable, its own
            // onTouchEvent still takes ACTION_DOWN, so the matching ACTION_UP or ACTION_CANCEL still
            // reaches this listener and the stop command is sent.
            return false;
        }
    };

    @Override
    protected void initViews() {
        // robotOperatingLayout's id matches none of the cases in onClick, so its clicks reach the
        // default branch and do nothing.
        robotOperatingLayout.setOnClickListener(this);
        robotYunButton.setOnClickListener(this);
        instructionImage.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_full_back:
                finish();
                break;

            case R.id.iv_robot_fullyun:
                // The first tap shows the PTZ control panel and the second hides it, and the
                // button image follows the state.
                if (yunExpanded) {
                    yunExpanded = false;
                    robotYunButton.setBackgroundResource(R.mipmap.robot_yun_normal);
                    controlLayout.setVisibility(View.GONE);
                } else {
                    yunExpanded = true;
                    robotYunButton.setBackgroundResource(R.mipmap.robot_yun_press);
                    controlLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.iv_opeart_fullinstruction:
                // The instruction tap acts only once the command list has loaded. It also collapses
                // the PTZ panel and resets its toggle, so the two panels are never expanded
                // together.
                if (!commands.isEmpty()) {
                    instructionShown = true;
                    instructionImage.setBackgroundResource(R.mipmap.control_press);
                    yunExpanded = false;
                    robotYunButton.setBackgroundResource(R.mipmap.robot_yun_normal);
                    controlLayout.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResult(int tag, int resultType, String errorReason) {
        // Only a non-null, non-empty reason is shown. tag and resultType are ignored, so every
        // failed request is reported the same way.
        if (errorReason != null && !"".equals(errorReason)) {
            ToastUtils.showToast(this, errorReason);
        }

    }

    @Override
    public void onRobotCommhandResult(NumResponse response) {
        // A fixed success toast is shown without reading the response.
        ToastUtils.showToast(this,"操作成功");
    }

    @Override
    public void onRobotTagsResult(RobotTagResponse response) {
        // A null or empty tag list leaves every reading as it was.
        if(response.robotTags!=null && response.robotTags.size()>0){
            Map<String,String> paramsMap = new HashMap<>();
            for(int i=0;i<response.robotTags.size();i++){
                // A null value becomes "", so a tag with no value shows a bare label. If a name
                // repeats, the last value put into the map wins.
                if(response.robotTags.get(i).value==null){
                    paramsMap.put(response.robotTags.get(i).name,"");
                }else{
                    paramsMap.put(response.robotTags.get(i).name,response.robotTags.get(i).value);
                }
            }

            // Each label looks up a fixed tag name. A name missing from the map returns null, and
            // string concatenation prints that as "null". For example, tags {电量: "80", 湿度: null}
            // give "电量：80", "湿度：" and "温度：null".
            chargeText.setText("电量："+paramsMap.get("电量"));
            stateText.setText("检测状态："+paramsMap.get("检测状态"));
            pointText.setText("检测点："+paramsMap.get("检测点"));
            temperatureText.setText("温度："+paramsMap.get("温度"));
            humidityText.setText("湿度："+paramsMap.get("湿度"));
            formaldehydeText.setText("甲醛："+paramsMap.get("甲醛"));
            co2Text.setText("CO2："+paramsMap.get("CO2"));
            coText.setText("CO："+paramsMap.get("CO"));
            tvocText.setText("TVOC："+paramsMap.get("TVOC"));
        }
    }

    @Override
    public void onCommhandListResult(CommandListResponse response) {
        // A null or empty list keeps the earlier commands, so once any non-empty list has arrived
        // the instruction tap stays enabled.
        if(response.commands!=null && response.commands.size()>0){
            commands = response.commands;
        }
    }

    /**
     * The callbacks from here to onCameraListResult belong to RobotDataCallback and do nothing on
     * this screen.
     */
    @Override
    public void onRealTimeResult(RealTimeDataResponse response) {

    }

    @Override
    public void onElevatorInfoResult(ElevatorStateResponse response) {

    }

    @Override
    public void onUpdataElevatorResult(NumResponse response) {

    }

    @Override
    public void onRobotStatusResult(RobotStatusResponse response) {

    }

    @Override
    public void onVoiceStateResult(VoiceResponse response) {

    }

    @Override
    public void onRobotStateResult(RobotStateResponse response) {

    }

    @Override
    public void onVideoListResult(VideoUrlResponse response) {

    }

    @Override
    public void onSetHKCameraResult(NumResponse response) {

    }

    @Override
    public void onVideoSwitchResult(StatusResponse response) {

    }

    @Override
    public void onCameraListResult(CameraListResponse response) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped after the base class's own teardown in super.onDestroy().
        cameraView.stopRealPlay();
    }
}
