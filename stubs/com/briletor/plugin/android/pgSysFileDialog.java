/*
 * DoModel returns 0 without showing anything, and getPath then gives null.
 */
package com.briletor.plugin.android;

import android.content.Context;

/** Stand-in for the briletor SDK's file dialog: always cancelled. */
public class pgSysFileDialog {
    public pgSysFileDialog(Context context, int type, String title, String filter, String initPath) {
    }

    public int DoModel() {
        return 0;
    }

    public String getPath() {
        return null;
    }
}
