/*
 * Application subclass that, once onCreate runs, exposes the app context and itself through static
 * getters, installs LeakCanary and starts loading the X5 core. The static getters return null
 * before onCreate. Each instance lazily builds its own map from URL to cookie list.
 */
package com.oblavel.operation.maintenance;

import android.app.Application;
import android.content.Context;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.oblavel.operation.maintenance.view.x5.X5CoreLoader;

import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class OMApplication extends Application {
    private static Context context;
    private static OMApplication instance;
    private static RefWatcher refWatcher;
    private HashMap<HttpUrl, List<Cookie>> cookieStore;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        instance = this;
        // The RefWatcher is assigned before the X5 core loader starts.
        refWatcher = initRefWatcher();
        new X5CoreLoader().initX5Core(context);
    }

    public static Context getContext(){
        return context;
    }

    public static Application getInstance(){
        return instance;
    }

    /**
     * The map is created on first use and the same one is returned afterwards.
     */
    public HashMap<HttpUrl, List<Cookie>> getCookieStore() {
        if (cookieStore == null) {
            cookieStore = new HashMap<HttpUrl, List<Cookie>>();
        }
        return cookieStore;
    }

    private RefWatcher initRefWatcher() {
        RefWatcher refWatcher;
        // Inside LeakCanary's own analyzer process install is skipped and a disabled watcher is
        // used.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            refWatcher = RefWatcher.DISABLED;
        } else {
            refWatcher = LeakCanary.install(this);
        }
        return refWatcher;
    }

    public static RefWatcher getRefWatcher() {
        return refWatcher;
    }

}
