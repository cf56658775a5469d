/*
 * Reads and writes keys in the "share_data" preferences file through SharedPrefsUtil, using the
 * application context when the caller passes null.
 */
package com.oblavel.operation.maintenance.utils;

import android.content.Context;

import com.oblavel.operation.maintenance.OMApplication;

public class SharedDataUtils {
    private static String prefsName = "share_data";

    public static void putPref(Context context, String key, Object value) {
        if (context == null) {
            context = OMApplication.getContext();
        }

        SharedPrefsUtil.putValue(context, prefsName, key, value);
    }

    /**
     * The returned type follows defaultValue; any default other than a String, Integer, Boolean,
     * Float or Long gives null.
     */
    public static Object getPref(Context context, String key, Object defaultValue) {
        if (context == null) {
            context = OMApplication.getContext();
        }

        return SharedPrefsUtil.getValue(context, prefsName, key, defaultValue);
    }



}
