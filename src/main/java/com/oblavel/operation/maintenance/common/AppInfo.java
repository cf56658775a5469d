/*
 * Shared URLs; baseUrl is read once at class load, so OMApplication.onCreate must run before this.
 */
package com.oblavel.operation.maintenance.common;

import com.oblavel.operation.maintenance.OMApplication;
import com.oblavel.operation.maintenance.utils.UserInfoUtils;

public class AppInfo {
    public static String ipsUrl = "";
    public static String baseUrl = UserInfoUtils.getCurrentUrl(OMApplication.getContext());
}
