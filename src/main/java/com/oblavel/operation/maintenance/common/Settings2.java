package com.oblavel.operation.maintenance.common;

/**
 * Process-wide mutable state. obstacleShow holds a boolean as text.
 */
public class Settings2 {
    public static int status = 0;
    public static String robotId;
    public static String voiceIp;
    public static String voiceUsername;
    public static int voicePort;
    public static int voiceChannel;
    public static String relay;
    public static String signalUrl;

    public static boolean debugMode = false;// 调试模式

    public static String obstacleShow = "false";
}
