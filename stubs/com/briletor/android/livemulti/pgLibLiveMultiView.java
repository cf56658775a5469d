/*
 * Gives no view and no node, whatever name or view is passed.
 */
package com.briletor.android.livemulti;

import android.view.SurfaceView;

import com.briletor.plugin.lib.pgLibJNINode;

/** Stand-in for the briletor SDK's video view registry: it has no native views. */
public class pgLibLiveMultiView {
    public static SurfaceView Get(String name) {
        return null;
    }

    public static void Release(SurfaceView view) {
    }

    public static pgLibJNINode GetNodeByView(SurfaceView view) {
        return null;
    }
}
