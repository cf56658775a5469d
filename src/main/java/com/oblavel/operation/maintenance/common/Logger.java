/*
 * Wrappers around android.util.Log that add tagPrefix to each tag, so a tag "Net" is logged as
 * "[debug]-Net".
 */
package com.oblavel.operation.maintenance.common;

import android.util.Log;

/**
 * 日志工具
 */
public class Logger {

    /**
     * Changing this affects every later call.
     */
    public static String tagPrefix = "[debug]-";

    /**
     * debug信息
     */
    public static void debug(String tag, String message) {
        Log.d(tagPrefix + tag, message);
    }

    /**
     * info信息
     */
    public static void info(String tag, String message) {
        Log.i(tagPrefix + tag, message);
    }

    /**
     * error信息
     */
    public static void error(String tag, String message) {
        Log.e(tagPrefix + tag, message);
    }

}
