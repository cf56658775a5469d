package com.oblavel.operation.maintenance.common;

import com.oblavel.operation.maintenance.OMApplication;
import com.oblavel.operation.maintenance.utils.UserInfoUtils;

public class AppInfo {
    public static String appVersion = "";
    /**
     * Evaluated at class load, so it needs onCreate to have set the context.
     */
    public static String deviceId = UserInfoUtils.getCurrentUrl(OMApplication.getContext());
}
