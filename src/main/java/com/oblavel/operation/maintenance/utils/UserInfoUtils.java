/*
 * Reads the stored token, userid and current_url values from the "share_data" preferences, each
 * defaulting to an empty string. Because the default is a String, the value is read with
 * getString, which matches the cast.
 */
package com.oblavel.operation.maintenance.utils;

import android.content.Context;

import com.oblavel.operation.maintenance.OMApplication;

/**
 * 用户信息相关
 *
 */

public class UserInfoUtils {

    public static String getToken(Context context) {
        if (context == null) {
            context = OMApplication.getContext();
        }

        return (String) SharedDataUtils.getPref(context, "token", "");
    }
    public static String getUserId(Context context) {
        if (context == null) {
            context = OMApplication.getContext();
        }

        return (String) SharedDataUtils.getPref(context, "userid", "");
    }
    public static String getCurrentUrl(Context context) {
        if (context == null) {
            context = OMApplication.getContext();
        }

        return (String) SharedDataUtils.getPref(context, "current_url", "");
    }
}
