/*
 * Shows a live stream from a network camera on a SurfaceView through the HikSdk wrappers and sends
 * PTZ and zoom commands through HCNetSDK. connect stores the camera's address and login and logs
 * in on the calling thread. It then schedules startRealPlay one second later on the handler.
 * stopRealPlay cancels that pending start and stops any running stream. The surface callbacks move
 * a running stream onto a new surface or detach it. The userId read from the login session is
 * shared by playback and by the PTZ threads.
 */
package com.oblavel.operation.maintenance.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;
import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.api.robot.CameraListResponse;
import com.oblavel.operation.maintenance.common.Logger;
import com.oblavel.operation.maintenance.support.model.HikLoginHelper;
import com.oblavel.operation.maintenance.support.model.HikSdk;


public class CameraView extends FrameLayout implements SurfaceHolder.Callback {
    private SurfaceView surfaceView;
    private String cameraIp = "";
    private String cameraPort = "";
    private String loginName = "";
    private String cameraPwd = "";
    private String cameraName = "";
    /**
     * -1 means no running stream; the surface callbacks and stopRealPlay check for it.
     */
    private int realPlayHandle = -1;
    private int channel = -1;
    private int streamType = -1;
    /**
     * Stays -1 until a login session is read; stopZoom sends only when it is 0 or more, controlPtz
     * and startZoom send without checking.
     */
    private int userId = -1;
    private int channelCount = 0;
    private int startChannel = 0;
    private int ipChannelCount = 0;
    private int ipStartChannel = 0;
    private int deviceState = 0;
    private int streamMode = 1;
    private Context context;
    // Bound to the Looper of the thread that builds the view; it runs the delayed playback start.
    private final Handler handler = new Handler();

    public CameraView(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    public CameraView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    public CameraView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_camera_item, this);
        surfaceView = (SurfaceView) findViewById(R.id.sv_camrea_play);
        surfaceView.getHolder().addCallback(this);
        // Puts the video surface above the window, including views drawn over it.
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
    }

    private void loginDevice() {
        HikLoginHelper.HikLoginSession deviceInfo = HikSdk.sdk.loginHelper.new HikLoginSession();
        deviceInfo.loginInfo = HikSdk.sdk.loginHelper.new LoginInfo(cameraIp, cameraPort, loginName, cameraPwd);
        // The result is only logged; the session is read from the helper either way, and if it is
        // null userId keeps its earlier value.
        boolean login_success = HikSdk.sdk.loginHelper.login(cameraName, deviceInfo.loginInfo);
        if (login_success) {
            Logger.debug("CameraView", "login succ");
        } else {
            Logger.debug("CameraView", "login failed with " + HikSdk.sdk.getLastError());
        }
        HikLoginHelper.HikLoginSession info = HikSdk.sdk.loginHelper.getSession();
        if (info == null) {
            Logger.debug("CameraView", "get the deviceInfo failed");
        } else {
            userId = info.userId;
            Logger.debug("CameraView", "login succ" + info.userId);
            channelCount = info.deviceInfo.struDeviceV30.byChanNum;
            startChannel = info.deviceInfo.struDeviceV30.byStartChan;
            // The high byte count adds 256 per unit: byIPChanNum 4 and byHighDChanNum 1 give 260.
            ipChannelCount = info.deviceInfo.struDeviceV30.byIPChanNum + info.deviceInfo.struDeviceV30.byHighDChanNum * 256;
            ipStartChannel = info.deviceInfo.struDeviceV30.byStartChan;
        }
    }

    private void startRealPlay() {
        NET_DVR_PREVIEWINFO previewInfo = new NET_DVR_PREVIEWINFO();
        // Playback always uses channel 1 and stream type 0.
        channel = 1;
        streamType = 0;
        previewInfo.lChannel = channel;
        previewInfo.dwStreamType = streamType;
        previewInfo.bBlocked = 1;
        previewInfo.hHwnd = surfaceView.getHolder();
        // A negative handle means the start failed; it is logged with the SDK's last error and the
        // field keeps the negative value.
        realPlayHandle = HikSdk.sdk.realPlayer.startRealPlay(userId, previewInfo, null);
        if (realPlayHandle < 0) {
            Logger.debug("CameraView", "NET_DVR_RealPlay_V40 fail, Err:" + HikSdk.sdk.getLastError());
        } else {
            Logger.debug("CameraView", "NET_DVR_RealPlay_V40 Succ");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs on every new surface; an existing stream is then moved onto it.
        surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        if (-1 != realPlayHandle) {
            if (holder.getSurface().isValid()) {
                if (-1 == HikSdk.sdk.realPlayer.changeSurface(realPlayHandle, 0, holder)) {
                    Logger.debug("CameraView", "NET_DVR_PlayBackSurfaceChanged" + HikSdk.sdk.getLastError());
                    return;
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (-1 != realPlayHandle) {
            if (holder.getSurface().isValid()) {
                // Passes null to detach the stream from the surface being destroyed while the
                // stream keeps running.
                if (-1 == HikSdk.sdk.realPlayer.changeSurface(realPlayHandle, 0, null)) {
                    Logger.debug("CameraView", "NET_DVR_RealPlaySurfaceChanged" + HikSdk.sdk.getLastError());
                    return;
                }
            }
        }
    }

    public void connect(CameraListResponse.CameraInfo info) {
        // A stream from an earlier connect, playing or still to start, is stopped first.
        stopRealPlay();
        // Old sessions are cleared only after an earlier connect set cameraIp; the first connect
        // leaves them.
        if (null != cameraIp && !"".equals(cameraIp)) {
            HikSdk.sdk.loginHelper.getSessions().clear();
        }
        cameraIp = info.cameraIp;
        cameraPort = info.cameraPort;
        loginName = info.loginName;
        cameraPwd = info.cameraPwd;
        cameraName = info.cameraName;
        loginDevice();
        // Playback starts 1000 ms after login.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRealPlay();
            }
        }, 1000);
    }

    public void stopRealPlay() {
        // Removes every pending message on the handler, including a delayed start from connect.
        handler.removeCallbacksAndMessages(null);
        if (realPlayHandle != -1) {
            HikSdk.sdk.realPlayer.stopRealPlay(realPlayHandle);
            realPlayHandle = -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so none reach views beneath the video.
        return true;
    }

    public void controlPtz(final int ptzCommand, final int stop) {
        // Each call starts a new thread so the SDK call doesn't block the caller; channel 1 is
        // always used.
        new Thread() {
            @Override
            public void run() {
                super.run();
                HCNetSDK.getInstance().NET_DVR_PTZControl_Other(userId, 1, ptzCommand, stop);
            }
        }.start();
    }

    public void startZoom(final int direction) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // A negative direction sends command 12, any other sends 11, with stop flag 0;
                // stopZoom must get a direction with the same sign to send the matching stop.
                if (direction < 0) {
                    HCNetSDK.getInstance().NET_DVR_PTZControl_Other(userId, 1, 12, 0);
                } else {
                    HCNetSDK.getInstance().NET_DVR_PTZControl_Other(userId, 1, 11, 0);
                }
            }
        }.start();
    }

    public void stopZoom(final int direction) {
        if (userId >= 0) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    if (direction < 0) {
                        HCNetSDK.getInstance().NET_DVR_PTZControl_Other(userId, 1, 12, 1);
                    } else {
                        HCNetSDK.getInstance().NET_DVR_PTZControl_Other(userId, 1, 11, 1);
                    }
                }
            }.start();
        }
    }
}
