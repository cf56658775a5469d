/*
 * Produces a device identifier by trying the telephony device ID first and the ANDROID_ID setting
 * second. It keeps a non-empty result in a static field so later calls skip both lookups.
 */
package com.oblavel.operation.maintenance.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.oblavel.operation.maintenance.common.Logger;

public class PhoneUtils {

    private static String cachedDeviceId;
    private static StringBuilder logBuilder = new StringBuilder();

    public static String getUniqueId(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }

        String uniqueId = null;

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission this throws SecurityException; that case is logged
            // and falls through to ANDROID_ID.
            uniqueId = tm.getDeviceId();
            Logger.debug("PhoneUtils", "getDeviceId:" + uniqueId);
        } catch (SecurityException ex) {
            Logger.debug("PhoneUtils", "getIMEI exception:" + ex.getMessage());
        }
        if (null == uniqueId || "".equals(uniqueId)) {
            uniqueId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Logger.debug("PhoneUtils", "getAndroidId:" + uniqueId);
        }

        // A null or empty result is stored too, but the isEmpty check above makes the next call
        // look it up again.
        cachedDeviceId = uniqueId;

        return cachedDeviceId;
    }

}
