/*
 * Returns the app's version name as the package manager reports it for the application context, or
 * "1.0" when the package lookup fails.
 */
package com.oblavel.operation.maintenance.utils;

import android.content.pm.PackageManager;

import com.oblavel.operation.maintenance.OMApplication;

public class AppVersion {
    private static String tag = "AppUtils";

    /**
     * 获取版本名称
     *
     * @return 版本名称
     */
    public static String getVersionName() {
        // Returned unchanged when getPackageInfo throws NameNotFoundException.
        String verName = "1.0";
        try {
            verName = OMApplication.getContext().getPackageManager().getPackageInfo(OMApplication.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

}
