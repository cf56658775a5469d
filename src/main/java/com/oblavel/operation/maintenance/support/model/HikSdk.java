/*
 * Holds one process-wide instance that initialises HCNetSDK when the class is first used, and
 * exposes a login helper and a real-play wrapper that share that initialised SDK. User ids from
 * HikLoginHelper sessions feed startRealPlay, and the play handle it returns is what changeSurface
 * and stopRealPlay take.
 */
package com.oblavel.operation.maintenance.support.model;

import android.view.SurfaceHolder;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;
import com.hikvision.netsdk.RealPlayCallBack;

/**
 * The shared Hikvision SDK: initialised once, with one login helper and one real player.
 */
public class HikSdk {
    public static final HikSdk sdk = new HikSdk();
    public final HikLoginHelper loginHelper = new HikLoginHelper();
    public final RealPlayer realPlayer = new RealPlayer();

    private HikSdk() {
        // Runs once, when sdk is created during class initialisation, before any login or play
        // call made through this class.
        HCNetSDK.getInstance().NET_DVR_Init();
    }

    public int getLastError() {
        return HCNetSDK.getInstance().NET_DVR_GetLastError();
    }

    public class RealPlayer {
        // A negative handle means failure.
        public int startRealPlay(int userId, NET_DVR_PREVIEWINFO previewInfo, RealPlayCallBack callback) {
            return HCNetSDK.getInstance().NET_DVR_RealPlay_V40(userId, previewInfo, callback);
        }

        // A null holder detaches playback from its surface. Returns 0, or -1 on failure.
        public int changeSurface(int handle, int region, SurfaceHolder holder) {
            return HCNetSDK.getInstance().NET_DVR_RealPlaySurfaceChanged(handle, region, holder) ? 0 : -1;
        }

        public void stopRealPlay(int handle) {
            HCNetSDK.getInstance().NET_DVR_StopRealPlay(handle);
        }
    }
}
