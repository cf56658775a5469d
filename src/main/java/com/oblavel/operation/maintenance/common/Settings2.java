package com.oblavel.operation.maintenance.common;

/**
 * Process-wide mutable state. loginFlag holds a boolean as text.
 */
public class Settings2 {
    public static int status = 0;
    public static String deviceName;
    public static String userName;
    public static String password;
    public static int port;
    public static int timeout;
    public static String token;
    public static String sessionId;

    public static boolean debugMode = false;// 调试模式

    public static String loginFlag = "false";
}
