/*
 * Starts the Tencent X5 web core through QbSdk, allowing its download without Wi-Fi, and logs
 * whether view initialisation succeeded; the core-finished callback does nothing.
 */
package com.oblavel.operation.maintenance.view.x5;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

public class X5CoreLoader {
    public void initX5Core(Context context) {
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean loadSuccess) {
                Log.d("app", " 内核加载 " + loadSuccess);
            }
        });
    }
}
