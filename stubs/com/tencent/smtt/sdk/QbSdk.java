package com.tencent.smtt.sdk;

import android.content.Context;

/** Stand-in for Tencent X5 (tbssdk) QbSdk: no X5 core here, so init reports it absent and pages use the system WebView. */
public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean loaded);
    }

    public static void setDownloadWithoutWifi(boolean allow) {
    }

    /**
     * Reports X5 absent at once, unlike the real SDK.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
