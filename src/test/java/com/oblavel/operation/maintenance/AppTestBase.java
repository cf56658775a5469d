package com.oblavel.operation.maintenance;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblavel.operation.maintenance.common.AppInfo;
import com.oblavel.operation.maintenance.utils.SharedDataUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        // Retrofit then delivers its callbacks on the main looper, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(new File("stubs/server/data.json"), 0).start();
        AppInfo.deviceId = server.getBaseUrl();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the app waits for the server. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static void visibleTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A stored string preference of the app, "" if none. */
    public static String pref(String key) {
        return (String) SharedDataUtils.getPref(RuntimeEnvironment.getApplication(), key, "");
    }
}
