/*
 * Keeps only the user given to Initialize, which GetSelfPeer returns, and a flag that Clean
 * clears. Listeners and hooks are dropped, so no event ever reaches a caller. Every other call
 * returns 0, null or an empty string.
 */
package com.briletor.android.livemulti;

import android.content.Context;
import android.view.SurfaceView;

import com.briletor.plugin.lib.pgLibJNINode;

/** Stand-in for the briletor P2P SDK's capture session (no caller reaches it): calls succeed and carry nothing. */
public class pgLibLiveMultiCapture {
    public interface OnEventListener {
        void event(String act, String data, String renId);
    }

    public interface NodeEventHook {
        int OnExtRequest(String peer, int cmdSn, String action, int result, String param);

        int OnReply(String peer, int cmdSn, String action, String param);
    }

    private String user = "";
    private boolean inited;

    public void SetEventListener(OnEventListener listener) { }

    public void SetNodeEventHook(NodeEventHook hook) { }

    public int Initialize(String user, String pass, String svrAddr, String relayAddr, int p2pTry, String initParam, Context context) {
        this.user = user;
        inited = true;
        return 0;
    }

    public boolean IsInitialized() { return inited; }

    public void Clean() { inited = false; }

    public pgLibJNINode GetNode() { return null; }

    public String GetSelfPeer() { return user; }

    public int LoginNow(int now) { return 0; }

    public SurfaceView CameraViewGet() { return null; }

    public void CameraViewRelease() { }

    public int RenderReject(String peer) { return 0; }

    public int RenderAccess(String peer, boolean audio, boolean video) { return 0; }

    public String RenderEnum(int index) { return ""; }

    public int RenderConnected(String peer) { return 0; }

    public int VideoStart(int videoId, String param, SurfaceView view) { return 0; }

    public void VideoStop(int videoId) { }

    public int AudioStart(int audioId, String param) { return 0; }

    public void AudioStop(int audioId) { }

    public int NotifySend(String data) { return 0; }

    public int MessageSend(String peer, String msg) { return 0; }

    public int VideoParam(int videoId, String param) { return 0; }

    public int VideoCamera(int videoId, String param) { return 0; }

    public int VideoModeSize(int mode, int width, int height) { return 0; }

    public int AudioParam(int audioId, String param) { return 0; }

    public int AudioMute(int audioId, boolean speaker, boolean mic) { return 0; }

    public int RecordStart(String id, String path, int audioId, int videoId) { return 0; }

    public void RecordStop(String id) { }

    public int SvrRequest(String data, String param) { return 0; }

    public int VideoForwardAlloc(int videoId, String param) { return 0; }

    public int VideoForwardFree(int videoId, String param) { return 0; }

    public int FileGetRequest(String peer, String remotePath, String localPath) { return 0; }

    public int FilePutRequest(String peer, String localPath, String remotePath) { return 0; }

    public int FileAccept(String peer, String path) { return 0; }

    public int FileReject(String peer, int error) { return 0; }

    public void FileCancel(String peer) { }
}
