/*
 * Wraps the AndPermission library: one method checks for API 23 and up, where runtime permissions
 * apply, and the other requests permissions with fixed request code 100, sending results to the
 * given listener.
 */
package com.oblavel.operation.maintenance.utils;

import android.content.Context;
import android.os.Build;

public class PermissionUtils {

    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void requestPermissions(Context context, com.yanzhenjie.permission.PermissionListener callback, String[] permissions) {
        com.yanzhenjie.permission.AndPermission.with(context)
                .requestCode(100)
                .permission(permissions)
                .callback(callback)
                .start();
    }
}
