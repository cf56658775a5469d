/*
 * User ids and play handles share one counter, so none ever repeats, and check sets lastError on
 * each guarded call. pwd is never read, unlike the real SDK, which authenticates with the device.
 */
package com.hikvision.netsdk;

import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Hikvision HCNetSDK (a device SDK with native libraries): a device that accepts a
 * login with an address and a user, hands out user ids and play handles, takes PTZ commands and
 * reports failures through NET_DVR_GetLastError (3 not initialised, 17 bad parameter). What it
 * accepted is kept in done, as "login ip:port user", "play channel stream", "ptz command stop", "stop".
 */
public class HCNetSDK {
    private static final HCNetSDK instance = new HCNetSDK();
    private boolean inited;
    private int lastError, nextId;
    private final Set<Integer> users = new HashSet<>(), plays = new HashSet<>();
    public final List<String> done = Collections.synchronizedList(new ArrayList<String>());

    public static HCNetSDK getInstance() {
        return instance;
    }

    public synchronized boolean NET_DVR_Init() {
        inited = true;
        return true;
    }

    public synchronized int NET_DVR_GetLastError() {
        return lastError;
    }

    private boolean check(boolean ok) {
        lastError = !inited ? 3 : ok ? 0 : 17;
        return lastError == 0;
    }

    public synchronized int NET_DVR_Login_V30(String ip, int port, String user, String pwd, NET_DVR_DEVICEINFO_V30 info) {
        if (!check(ip != null && !ip.isEmpty() && user != null && !user.isEmpty() && port > 0 && info != null)) return -1;
        info.byChanNum = 1;
        info.byStartChan = 1;
        done.add("login " + ip + ":" + port + " " + user);
        users.add(nextId);
        return nextId++;
    }

    public synchronized int NET_DVR_RealPlay_V40(int userId, NET_DVR_PREVIEWINFO info, RealPlayCallBack cb) {
        if (!check(users.contains(userId) && info != null)) return -1;
        done.add("play " + info.lChannel + " " + info.dwStreamType);
        plays.add(nextId);
        return nextId++;
    }

    public synchronized boolean NET_DVR_RealPlaySurfaceChanged(int handle, int region, SurfaceHolder holder) {
        return check(plays.contains(handle));
    }

    public synchronized boolean NET_DVR_StopRealPlay(int handle) {
        if (check(plays.remove(handle))) done.add("stop");
        return lastError == 0;
    }

    public synchronized boolean NET_DVR_PTZControl_Other(int userId, int channel, int command, int stop) {
        if (check(users.contains(userId))) done.add("ptz " + command + " " + stop);
        return lastError == 0;
    }
}
