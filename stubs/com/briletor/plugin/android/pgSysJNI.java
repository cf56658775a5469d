/*
 * Every method ignores its arguments, and SysGetContext gives null for any id.
 */
package com.briletor.plugin.android;

import android.content.Context;

/** Stand-in for the briletor SDK's calls up into its native library; there is none here. */
public class pgSysJNI {
    public static Context SysGetContext(int id) {
        return null;
    }

    public static void WndEventProc(int wnd, int code, int p1, int p2) {
    }

    public static void WndBoardOnReport(int proc, int extId, int reason, int[] points, int size) {
    }

    public static void VideoInOnCapture(int extId, byte[] data, int len) {
    }

    public static void VideoInOnOpen(int id) {
    }

    public static void VideoInOnClose(int id) {
    }
}
