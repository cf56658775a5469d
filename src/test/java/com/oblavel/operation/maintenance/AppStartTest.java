/*
 * Starts the app from its launcher activity and follows each activity it starts, letting two
 * seconds of app time pass at every step, until one starts nothing more. On a first run that last
 * activity must be SettingActivity.
 */
package com.oblavel.operation.maintenance;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the manifest's launcher, followed to the screen it leads to, whose texts are printed.
 * The stand-in server runs meanwhile; its address is what server setup asks for.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void firstRunLeadsToServerSetup() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the launcher through the manifest, so the test follows whatever activity the
        // manifest names; get(0) needs at least one match.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class)).setup().get();
        Intent next;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // getNextStartedActivity consumes the intent, so each started activity is built only
            // once, and null ends the chain.
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // Passing the intent keeps its extras for the next activity.
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        List<String> texts = new ArrayList<>();
        visibleTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Stand-in server: " + server.getBaseUrl());
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " " + texts);
        assertEquals("SettingActivity", activity.getClass().getSimpleName());
    }
}
