/*
 * ok() turns the initialised flag into the result of every media and file call. Login events go
 * through a main-looper Handler, so they reach the listener after Initialize or LoginNow returns.
 * Clean removes any event still queued.
 */
package com.briletor.android.livemulti;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.briletor.plugin.lib.pgLibJNINode;

/**
 * Stand-in for the briletor P2P SDK's render (viewer) session. Every call is safe before Initialize
 * and after Clean (it then answers 6, bad status). Once initialised, a login (Initialize, LoginNow)
 * succeeds at once and raises event("Login", "0", user) on the main looper, as the SDK raises its
 * events; media calls succeed (0) and carry nothing.
 */
public class pgLibLiveMultiRender {
    public interface OnEventListener {
        void event(String act, String data, String capId);
    }

    public interface NodeEventHook {
        int OnExtRequest(String peer, int cmdSn, String action, int result, String param);

        int OnReply(String peer, int cmdSn, String action, String param);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnEventListener listener;
    private String user = "";
    private boolean inited;

    private int ok() {
        return inited ? 0 : 6;
    }

    public void SetEventListener(OnEventListener listener) { this.listener = listener; }

    public void SetNodeEventHook(NodeEventHook hook) { }

    public int Initialize(String user, String pass, String svrAddr, String relayAddr, int p2pTry, String initParam, Context context) {
        // A second Initialize returns 6 and neither logs in again nor changes the user.
        if (inited) return 6;
        this.user = user;
        inited = true;
        return LoginNow(0);
    }

    public boolean IsInitialized() { return inited; }

    public void Clean() {
        inited = false;
        handler.removeCallbacksAndMessages(null);
    }

    public int LoginNow(int now) {
        if (inited) handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.event("Login", "0", user);
            }
        });
        return ok();
    }

    public pgLibJNINode GetNode() { return null; }

    public String GetSelfPeer() { return user; }

    public int Connect(String capId) { return ok(); }

    public void Disconnect(String capId) { }

    public int Connected(String capId) { return ok(); }

    public int MessageSend(String capId, String msg) { return ok(); }

    public int VideoStart(String capId, int videoId, String param, SurfaceView view) { return ok(); }

    public void VideoStop(String capId, int videoId) { }

    public int VideoFramePull(String capId, int videoId) { return ok(); }

    public int VideoCamera(String capId, int videoId, String param) { return ok(); }

    public int VideoModeSize(int mode, int width, int height) { return ok(); }

    public int VideoShowMode(int mode) { return ok(); }

    public int VideoParam(String capId, int videoId, String param) { return ok(); }

    public int AudioStart(String capId, int audioId, String param) { return ok(); }

    public void AudioStop(String capId, int audioId) { }

    public int AudioSyncDelay(String capId, int audioId, int videoId) { return ok(); }

    public int AudioSpeech(String capId, int audioId, boolean speech) { return ok(); }

    public int AudioParam(String capId, int audioId, String param) { return ok(); }

    public int AudioMute(String capId, int audioId, boolean speaker, boolean mic) { return ok(); }

    public int RecordStart(String capId, String path, int audioId, int videoId) { return ok(); }

    public void RecordStop(String capId) { }

    public int LanScanStart() { return ok(); }

    public int SvrRequest(String data, String param) { return ok(); }

    public int SvrNetMode(int mode) { return ok(); }

    public int FileGetRequest(String peer, String remotePath, String localPath) { return ok(); }

    public int FilePutRequest(String peer, String localPath, String remotePath) { return ok(); }

    public int FileGetRequest2(String peer, String remotePath, String localPath, int start, int blockSize) { return ok(); }

    public int FilePutRequest2(String peer, String localPath, String remotePath, int start, int blockSize) { return ok(); }

    public int FileAccept(String peer, String path) { return ok(); }

    public int FileReject(String peer, int error) { return ok(); }

    public void FileCancel(String peer) { }
}
