/*
 * No node is reached: Start, PostMessage and ObjectAdd return true, queries return empty strings,
 * and omlEncode returns its input unchanged.
 */
package com.briletor.plugin.lib;

import android.content.Context;

/**
 * Stand-in for the briletor P2P SDK's native node (pgLibJNINode): the plugin is found present; the
 * node itself carries nothing (no messages, empty OML results).
 */
public class pgLibJNINode {
    public String Control = "", Node = "", Class = "", Local = "", Server = "", Relay = "";
    public pgLibJNINodeProc NodeProc;

    public static boolean Initialize(Context context) {
        return true;
    }

    public static void Clean() {
    }

    public boolean Start(int option) {
        return true;
    }

    public void Stop() {
    }

    public boolean PostMessage(String msg) {
        return true;
    }

    public boolean PumpMessage(int option) {
        return true;
    }

    public String omlEncode(String s) {
        return s;
    }

    public String omlGetContent(String ele, String path) {
        return "";
    }

    public String utilCmd(String cmd, String param) {
        return "";
    }

    public String utilGetWndRect() {
        return "";
    }

    public boolean ObjectAdd(String name, String cls, String group, int flag) {
        return true;
    }

    public void ObjectDelete(String name) {
    }

    public int ObjectRequest(String obj, int method, String in, String param) {
        return 0;
    }
}
