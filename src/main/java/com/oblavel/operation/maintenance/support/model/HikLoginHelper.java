/*
 * Logs in to devices through HCNetSDK and records each successful login as a session under a name
 * the caller chooses, in insertion order. A failed login leaves any earlier session of that name
 * in place. getSession walks the ordered map and returns the last stored session, so logging in
 * again under a name makes that session current.
 */
package com.oblavel.operation.maintenance.support.model;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V40;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Logs in to Hikvision devices and keeps the sessions by name; the last one logged in is the
 * current session.
 */
public class HikLoginHelper {
    private final Map<String, HikLoginSession> sessions = new LinkedHashMap<>();

    public class LoginInfo {
        public String ip, port, user, password;

        public LoginInfo(String ip, String port, String user, String password) {
            this.ip = ip;
            this.port = port;
            this.user = user;
            this.password = password;
        }
    }

    public class HikLoginSession {
        public LoginInfo loginInfo;
        public int userId = -1;
        public NET_DVR_DEVICEINFO_V40 deviceInfo = new NET_DVR_DEVICEINFO_V40();
    }

    public boolean login(String name, LoginInfo info) {
        HikLoginSession session = new HikLoginSession();
        session.loginInfo = info;
        int port;
        try {
            port = Integer.parseInt(info.port);
        } catch (NumberFormatException e) {
            // A port that does not parse becomes 0 and is still passed to the SDK; parsing alone
            // does not end the login.
            port = 0;
        }
        session.userId = HCNetSDK.getInstance().NET_DVR_Login_V30(info.ip, port, info.user, info.password, session.deviceInfo.struDeviceV30);
        if (session.userId < 0) {
            return false;
        }
        // Removing first moves the name to the end of the LinkedHashMap, because put on an
        // existing key keeps its old position.
        sessions.remove(name);
        sessions.put(name, session);
        return true;
    }

    public HikLoginSession getSession() {
        HikLoginSession last = null;
        for (HikLoginSession session : sessions.values()) {
            last = session;
        }
        return last;
    }

    public Map<String, HikLoginSession> getSessions() {
        return sessions;
    }
}
