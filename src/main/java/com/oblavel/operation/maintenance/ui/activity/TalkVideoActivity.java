/*
 * Runs a video call with one robot. On creation it loads the camera page, sends a login camera
 * command and sends a voice request with voiceAction 1. The reply to that request sets up and
 * starts the live render session from Settings2 values. When the render reports a Login event with
 * data "0", startMediaStreams connects to the capture side, starts video and audio, and opens the
 * signal socket. Messages on that socket show or hide a waiting dialog through messageHandler.
 * callState is shared by the end-call dialog and onDestroy, so the end request and the release of
 * the socket and session run in only one of them per call.
 */
package com.oblavel.operation.maintenance.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletor.android.livemulti.pgLibLiveMultiRender;
import com.briletor.plugin.lib.pgLibJNINode;
import com.google.gson.Gson;
import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.common.Logger;
import com.oblavel.operation.maintenance.common.Settings2;
import com.oblavel.operation.maintenance.api.robot.VoiceControl;
import com.oblavel.operation.maintenance.api.robot.VoiceResponse;
import com.oblavel.operation.maintenance.api.SignalSocketClient;
import com.oblavel.operation.maintenance.e.model.NumResponse;
import com.oblavel.operation.maintenance.presenter.robot.VoicePresenter;
import com.oblavel.operation.maintenance.ui.base.BaseActivity;
import com.oblavel.operation.maintenance.ui.callback.query.CameraVoiceCallback;
import com.oblavel.operation.maintenance.ui.dialog.ConfirmDialog;
import com.oblavel.operation.maintenance.ui.dialog.VoiceDialog;
import com.oblavel.operation.maintenance.utils.StatusBarUtils;
import com.oblavel.operation.maintenance.utils.ToastUtils;
import com.oblavel.operation.maintenance.view.x5.X5WebView;

import java.net.URI;

import pl.droidsonroids.gif.GifImageView;

/**
 * Call screen for one robot: shows the camera page in a web view, sends pan/tilt/zoom commands
 * through the presenter, and runs a briletor live session with the remote capture side. Results of
 * presenter requests come back through CameraVoiceCallback.
 */
public class TalkVideoActivity extends BaseActivity implements View.OnClickListener, CameraVoiceCallback {

    private RelativeLayout headLeftLayout;
    private TextView titleView;
    private X5WebView cameraWebView;
    private Button topButton, bottomButton, leftButton, rightButton, zoomUpButton, zoomDownButton;
    private LinearLayout endLayout, talkMainLayout, voiceTalkLayout;
    private ImageView voiceImage, endImage;
    private TextView replaceVoiceText;
    private GifImageView talkStateGif;
    private VoicePresenter presenter;
    /**
     * Only these two values are used: callState is set to STATE_IDLE in init and moves to
     * STATE_ENDED when the call ends; nothing in this class sets it back to idle.
     */
    private int STATE_IDLE = 0;
    private int STATE_ENDED = 1;

    /**
     * Web page URL for cameraWebView, read from the "mainCamera" intent extra in init; it is null
     * if the extra is absent.
     */
    private String cameraUrl;

    /**
     * Starting values only: onStartEndVoiceResult overwrites serverAddress, captureId and password
     * from Settings2 before startLive passes them to liveRender.Initialize.
     */
    private String serverAddress = "connect.briletor.com:7781";
    private String captureId = "shmp042801";
    private String password = "";

    /**
     * One render object for the whole activity: startLive initialises it, onStart calls LoginNow
     * on it, eventListener reacts to its events, and releaseLive cleans it.
     */
    private pgLibLiveMultiRender liveRender = new pgLibLiveMultiRender();
    // Call status
    private int callState = STATE_IDLE;

    /**
     * Assigned by connectSocket after a successful login and reset to null by closeSocket, so
     * closeSocket has nothing to close before the first login.
     */
    private SignalSocketClient socketClient;

    private VoiceDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is shown, so the call view does not go dark during
        // a long session.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // init must run after setContentView because it looks up views by id, and initViews must
        // run after init because it attaches listeners to the views init found.
        setContentView(R.layout.activity_talkvideo);
        init();
        initViews();
    }

    public void init() {
        cameraUrl = getIntent().getStringExtra("mainCamera");
        StatusBarUtils.initStatusBar(this);
        headLeftLayout = findViewById(R.id.rl_head_left);
        headLeftLayout.setVisibility(View.VISIBLE);
        titleView = findViewById(R.id.tv_main_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.talk);
        talkMainLayout = findViewById(R.id.ll_talk_main);
        voiceTalkLayout = findViewById(R.id.ll_voice_talk);
        voiceImage = findViewById(R.id.iv_talkVideo_voice);
        replaceVoiceText = findViewById(R.id.tv_talk_replace_voice);
        endImage = findViewById(R.id.iv_talkVideo_end);
        cameraWebView = findViewById(R.id.main_camera);
        talkStateGif = findViewById(R.id.gif_talk_state);
        talkStateGif.setBackgroundResource(R.drawable.voice);
        endLayout = findViewById(R.id.ll_talk_end);
        topButton = findViewById(R.id.ptz_top_btn);
        // All six PTZ buttons share one touch listener that branches on the view id, rather than
        // each button having its own listener.
        topButton.setOnTouchListener(ptzTouchListener);
        bottomButton = findViewById(R.id.ptz_bottom_btn);
        bottomButton.setOnTouchListener(ptzTouchListener);
        leftButton = findViewById(R.id.ptz_left_btn);
        leftButton.setOnTouchListener(ptzTouchListener);
        rightButton = findViewById(R.id.ptz_right_btn);
        rightButton.setOnTouchListener(ptzTouchListener);
        zoomUpButton = findViewById(R.id.iv_zoom_up);
        zoomDownButton = findViewById(R.id.iv_zoom_down);
        zoomUpButton.setOnTouchListener(ptzTouchListener);
        zoomDownButton.setOnTouchListener(ptzTouchListener);

        // The presenter reports back through this activity's CameraVoiceCallback methods:
        // onStartEndVoiceResult, onSetHKCameraResult and onResult.
        presenter = new VoicePresenter(this, this);

        // Must be idle before the request below is sent, because onStartEndVoiceResult only sets
        // up a live session while callState is STATE_IDLE.
        callState = STATE_IDLE;

        VoiceControl voiceControl = new VoiceControl();
        voiceControl.robotId = Settings2.robotId;
        // voiceAction 1 is sent when the screen opens and 0 when the call ends; only the reply to
        // this request leads to live session setup.
        voiceControl.voiceAction = 1;
        presenter.startEndVoice(voiceControl);

        cameraWebView.loadUrl(cameraUrl);
        // Uses the same presenter method as the PTZ buttons, with the command string "login".
        presenter.getCameraOpeart(0, "login", 0);
    }

    @Override
    protected void initViews() {
        // The header back arrow, the end icon and the end layout all lead to the same
        // confirmation, so leaving through the header always goes through the end-call flow.
        headLeftLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        voiceImage.setOnClickListener(this);
        endImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_head_left:
            case R.id.iv_talkVideo_end:
            case R.id.ll_talk_end:
                showEndCallDialog();
                break;
            case R.id.iv_talkVideo_voice:
                // Switches to voice-only mode by hiding the camera page, the controls and the hint
                // text, and showing voiceTalkLayout; the live session and the signal socket are
                // left running, and nothing in this class switches back.
                cameraWebView.setVisibility(View.GONE);
                voiceImage.setVisibility(View.GONE);
                talkMainLayout.setVisibility(View.GONE);
                replaceVoiceText.setVisibility(View.GONE);
                voiceTalkLayout.setVisibility(View.VISIBLE);
                ToastUtils.showToast(TalkVideoActivity.this, getString(R.string.voice_hint));
                break;
        }
    }

    /**
     * Pressing a button sends a start command and releasing it, or a cancelled touch, sends the
     * matching stop command, for example "U" then "SU", or "zoom_add_on" then "zoom_add_off".
     * Returning false lets the Button handle the event too. Because a Button is clickable it
     * consumes ACTION_DOWN, so ACTION_UP or ACTION_CANCEL still reaches this listener.
     */
    private View.OnTouchListener ptzTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (view.getId()) {
                case R.id.ptz_top_btn:
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        topButton.setBackgroundResource(R.mipmap.control_press_top);
                        presenter.getCameraOpeart(4,
                                                  "U",
                                                  4);
                    }
                    // ACTION_CANCEL is handled with ACTION_UP, so a touch taken over by a parent
                    // view still sends the stop command and restores the normal icon instead of
                    // leaving only the start command sent.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP
                            || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        topButton.setBackgroundResource(R.mipmap.control_normal_top);
                        presenter.getCameraOpeart(4,
                                                  "SU",
                                                  4);
                    }
                    break;
                case R.id.ptz_bottom_btn:
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        bottomButton.setBackgroundResource(R.mipmap.control_press_bottom);
                        presenter.getCameraOpeart(4,
                                                  "D",
                                                  4);
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP
                            || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        bottomButton.setBackgroundResource(R.mipmap.control_normal_bottom);
                        presenter.getCameraOpeart(4,
                                                  "SD",
                                                  4);
                    }
                    break;
                case R.id.ptz_right_btn:
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        rightButton.setBackgroundResource(R.mipmap.control_press_right);
                        presenter.getCameraOpeart(4,
                                                  "R",
                                                  4);
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP
                            || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        rightButton.setBackgroundResource(R.mipmap.control_normal_right);
                        presenter.getCameraOpeart(4,
                                                  "SR",
                                                  4);
                    }
                    break;
                case R.id.ptz_left_btn:
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        leftButton.setBackgroundResource(R.mipmap.control_press_left);
                        presenter.getCameraOpeart(4,
                                                  "L",
                                                  4);
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP
                            || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        leftButton.setBackgroundResource(R.mipmap.control_normal_left);
                        presenter.getCameraOpeart(4,
                                                  "SL",
                                                  4);
                    }
                    break;
                // The zoom buttons use the same pressed and normal icon swap, with _on and _off
                // command pairs in place of the direction letters.
                case R.id.iv_zoom_up:
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        zoomUpButton.setBackgroundResource(R.mipmap.control_press_zoom_up);
                        presenter.getCameraOpeart(4,
                                                  "zoom_add_on",
                                                  4);
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP
                            || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        zoomUpButton.setBackgroundResource(R.mipmap.control_normal_zoom_up);
                        presenter.getCameraOpeart(4,
                                                  "zoom_add_off",
                                                  4);
                    }
                    break;
                case R.id.iv_zoom_down:
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        zoomDownButton.setBackgroundResource(R.mipmap.control_press_zoom_down);
                        presenter.getCameraOpeart(4,
                                                  "zoom_subtract_on",
                                                  4);
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP
                            || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        zoomDownButton.setBackgroundResource(R.mipmap.control_normal_zoom_down);
                        presenter.getCameraOpeart(4,
                                                  "zoom_subtract_off",
                                                  4);
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * A successful Initialize is taken to mean the briletor plugin is present. The global
     * environment is cleaned again right away, before the live render is initialised. Returns
     * false and only logs if Initialize fails.
     */
    private boolean initBriletor() {
        // 初始化全局环境
        if (pgLibJNINode.Initialize(this)) {
            // 清除全局环境
            pgLibJNINode.Clean();
        } else {
            Logger.debug("TalkVideoActivity",
                         "Please import 'pgPluginLib' briletor middle ware!");
            return false;
        }

        return true;
    }

    /**
     * Only creates the session, using the server address, capture ID and password set by
     * onStartEndVoiceResult. Login is requested by LoginNow in onStart, and media starts only when
     * eventListener receives a successful Login event.
     */
    private void startLive() {
        // 初始化视频会话组件
        int iErr = liveRender.Initialize(captureId,
                                         "",
                                         serverAddress,
                                         password,
                                         1,
                                         "(Debug){1}(VideoSoftDecode){1}",
                                         this);
        // A nonzero iErr is only logged; the method returns nothing, so its caller cannot see the
        // failure.
        if (iErr != 0) {
            Logger.debug("TalkVideoActivity",
                         "LiveStart: Live.Initialize failed! iErr=" + iErr);
            return;
        }
    }

    /**
     * Runs only from the Login success branch of eventListener. It connects to captureId, starts
     * video and audio on channel 0, sets the audio sync delay to zero, and then opens the signal
     * socket.
     */
    private void startMediaStreams() {
        // 连接采集端
        liveRender.Connect(captureId);
        // 启动视频通道
        liveRender.VideoStart(captureId, 0,
                "",
                null);
        // 启动音频通道
        liveRender.AudioStart(captureId, 0,
                "");
        // 同步延时设定
        liveRender.AudioSyncDelay(captureId, 0, 0);
        // The socket opens only after login succeeds, so waiting-dialog messages are handled only
        // once media setup has been requested.
        connectSocket();
    }

    /**
     * Stops in the reverse order of startMediaStreams: audio, then video, then the capture
     * connection. captureId is then cleared, so any later stop or connect call gets an empty ID.
     */
    private void stopMediaStreams() {
        liveRender.AudioStop(captureId, 0);
        liveRender.VideoStop(captureId, 0);
        liveRender.Disconnect(captureId);
        captureId = "";
    }

    /**
     * Streams are stopped before Clean so that the session environment is released last.
     */
    private void releaseLive() {
        // 停止会话
        stopMediaStreams();
        // 清除会话环境
        liveRender.Clean();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // LoginNow is called on every start of the activity, including a return from the
        // background; the resulting Login event in eventListener drives startMediaStreams.
        liveRender.LoginNow(0);
    }

    @Override
    protected void onStop() {
        // Nothing is stopped here, so the session, the signal socket and the keep-screen-on flag
        // stay as they are while the screen is hidden.
        super.onStop();
    }

    /**
     * Ending a call needs confirmation; Cancel or a touch outside only dismisses the dialog, and
     * the call goes on.
     */
    private void showEndCallDialog () {
        final ConfirmDialog dialog = new ConfirmDialog(TalkVideoActivity.this,
                R.style.loading_dialog, "是否结束通话吗？",
                getString(R.string.cancel_title),
                getString(R.string.ok_text),
                "0", R.mipmap.end_talk);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before finish so that onDestroy, which runs afterwards, sees STATE_ENDED and
                // does not send the end request or release the session a second time.
                callState = STATE_ENDED;
                VoiceControl voiceControl = new VoiceControl();
                voiceControl.robotId = Settings2.robotId;
                voiceControl.voiceAction = 0;
                presenter.startEndVoice(voiceControl);
                // The socket is closed and the session released before finish, so both are gone by
                // the time onDestroy checks callState.
                closeSocket();
                releaseLive();
                dialog.dismiss();
                TalkVideoActivity.this.finish();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers leaving the screen without the dialog, such as through the system back key or the
        // system destroying the activity; the steps match the dialog's confirm listener, in a
        // slightly different order.
        if (callState != STATE_ENDED) {
            // 置结束状态
            callState = STATE_ENDED;
            // 释放会话环境
            closeSocket();
            releaseLive();
            VoiceControl voiceControl = new VoiceControl();
            voiceControl.robotId = Settings2.robotId;
            voiceControl.voiceAction = 0;
            presenter.startEndVoice(voiceControl);
            finish();
        }
    }

    @Override
    public void onStartEndVoiceResult(VoiceResponse voiceResponse) {
        // Only starts a session while idle and once Settings2.voiceIp is set. The response object
        // itself is not read. The reply to the end request arrives after callState is ENDED, so it
        // never starts a new session. Settings2 fields are reused here: voiceIp with voicePort as the
        // server address, voiceUsername as the capture ID, and relay as the connect password.
        if (callState == STATE_IDLE && Settings2.voiceIp != null) {
            // 设置会话服务器
            serverAddress = Settings2.voiceIp + ":" + Settings2.voicePort;
            // 设置远程采集端ID
            captureId = Settings2.voiceUsername;
            // 设置会话连接密码
            password = Settings2.relay;
            // 初始化全局环境
            if (initBriletor()) {
                // 设置会话事件
                liveRender.SetEventListener(eventListener);
                // 启动会话
                startLive();
            }
        }
    }

    /**
     * Required by CameraVoiceCallback; this screen ignores the result.
     */
    @Override
    public void onSetHKCameraResult(NumResponse numResponse) {

    }

    /**
     * Shows the presenter's message as a toast for every request type; null or empty messages are
     * dropped, and type and result are not read.
     */
    @Override
    public void onResult(int type, int result, String msg) {
        if (msg != null && !"".equals(msg)) {
            ToastUtils.showToast(TalkVideoActivity.this, msg);
        }
    }

    /**
     * The render calls this for each session event, with Act naming the event and sData carrying
     * its data. Only Login, Reject and Offline start or stop anything or show a toast. Every
     * event, including VideoStatus and names not listed, reaches the log line at the end.
     */
    private pgLibLiveMultiRender.OnEventListener eventListener = new pgLibLiveMultiRender.OnEventListener() {
        @Override
        public void event(String Act, String sData, String sCapID) {
            // 会话事件处理
            if (Act.equals("VideoStatus")){
                // 视频状态数据请忽略
            } else if (Act.equals("Login")) {
                // 登录状态处理
                if (sData.equals("0")) {
                    // 登录成功
                    Logger.debug("TalkVideoActivity",
                            "Login success");
                    // 启动媒体数据接收
                    startMediaStreams();
                } else {
                    // 登录失败获取失败的错误码
                    Logger.debug("TalkVideoActivity",
                            "Login failed, error=" + sData);
                    // A failed login only shows the error code; nothing retries here, but onStart
                    // calls LoginNow again the next time the activity starts.
                    ToastUtils.showToast(TalkVideoActivity.this, "登录失败" + sData);
                }
            } else if (Act.equals("Logout")) {
                // 处理注销事件
                Logger.debug("TalkVideoActivity",
                        "Logout");
            } else if (Act.equals("Connect")) {
                // 连接采集端成功
                Logger.debug("TalkVideoActivity",
                        "Connect to capture");
            } else if (Act.equals("Disconnect")) {
                // 与采集端断开连接
                Logger.debug("TalkVideoActivity",
                        "Disconnect from capture");
            } else if (Act.equals("Reject")) {
                // 被采集端拒绝
                Logger.debug("TalkVideoActivity",
                        "Reject by capture");
                // A rejection stops the streams and clears captureId, while the signal socket
                // opened at login stays open.
                stopMediaStreams();
            } else if (Act.equals("Offline")) {
                // 采集端不在线
                Logger.debug("TalkVideoActivity",
                        "Capture offline");
                // Being offline only shows a toast; the session is left as it is.
                ToastUtils.showToast(TalkVideoActivity.this, "采集端不在线");
            } else if(Act.equals("LanScanResult")){
                Logger.debug("TalkVideoActivity",
                        "Lan scan result: " + sData);
            }
            Logger.debug("TalkVideoActivity",
                    "OnEvent: Act=" + Act + ", Data=" + sData + ", sCapID=" + sCapID);
        }
    };

    /**
     * msg.what is the voiceAction received on the signal socket. The Handler is created along with
     * the activity on the main thread, so socket messages are handled on the UI thread. 0 shows
     * loadingDialog, created once and reused afterwards, 1 dismisses it, and other values are ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        return;
                    }
                    if (loadingDialog == null) {
                        loadingDialog = new VoiceDialog(TalkVideoActivity.this, R.style.loading_dialog);
                        loadingDialog.setCanceledOnTouchOutside(true);
                    }
                    loadingDialog.show();
                    break;
                case 1:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Each text message is parsed as a VoiceControl and only its voiceAction is forwarded, as
     * msg.what, to messageHandler. For example, a message with voiceAction 0 shows the waiting
     * dialog, and one with 1 hides it.
     */
    private void connectSocket () {
        // Settings2.signalUrl must be a valid URI string, or URI.create throws
        // IllegalArgumentException.
        URI uri = URI.create(Settings2.signalUrl);
        socketClient = new SignalSocketClient(uri) {
            @Override
            public void onMessage(String message) {
                if (message != null) {
                    // A new Gson is created per message; a message that is not valid JSON makes
                    // fromJson throw a JsonSyntaxException inside this callback.
                    VoiceControl control = new Gson().fromJson(message, VoiceControl.class);
                    // The message is posted to messageHandler rather than handled here, so the
                    // dialog is created and shown on the UI thread where the handler was made.
                    Message mess = new Message();
                    mess.what = control.voiceAction;
                    messageHandler.sendMessage(mess);
                }
            }
        };
        try {
            // An interrupt while connecting is only printed; socketClient stays assigned either
            // way, so closeSocket will still try to close it.
            socketClient.connectBlocking();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from close is printed, and socketClient is reset to null in finally whatever
     * happens, so a second call does nothing.
     */
    private void closeSocket () {
        try {
            if (socketClient != null) {
                socketClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            socketClient = null;
        }
    }

}
