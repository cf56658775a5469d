/*
 * Shared Robolectric base. Before each test it starts a StandInServer from a JSON data file and
 * points AppInfo.baseUrl at it; after each test it stops the server, first tearing down the main
 * activity if one was started. Helpers log in over HTTP and store the token as the app would, pump
 * the main looper until a condition holds, find and click views by their text, send touches, and
 * read preferences and web view URLs.
 */
package com.oblavel.operation.maintenance;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.google.gson.JsonParser;
import com.oblavel.operation.maintenance.common.AppInfo;
import com.oblavel.operation.maintenance.ui.activity.RobotMainActivity;
import com.oblavel.operation.maintenance.utils.SharedDataUtils;
import com.oblavel.operation.maintenance.view.x5.X5WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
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

    /** The admin password PasswordDialog checks, as the code has it. */
    public static final String ADMIN = "ADMIN_PASSWORD_PLACEHOLDER";

    protected StandInServer server;
    private ActivityController<RobotMainActivity> mainController;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port. baseUrl is set before any activity is built, so the app
        // talks to this server.
        server = new StandInServer(new File("stubs/server/data.json"), 0).start();
        AppInfo.baseUrl = server.getBaseUrl();
    }

    @After
    public void stopServer() throws Exception {
        // Set only when startRobotMain ran; the activity goes through pause, stop and destroy
        // before the server stops.
        if (mainController != null) {
            mainController.pause().stop().destroy();
        }
        server.stop();
    }

    /** Logs a user in at the server and keeps the token where the app reads it, as a past login would. */
    public void login(String user, String password) throws Exception {
        // The password is sent as Base64 of its UTF-8 bytes, and the token field of the reply is
        // stored under the preference key token.
        String reply = post("login", "{\"username\":\"" + user + "\",\"password\":\"" + Base64.getEncoder().encodeToString(password.getBytes("UTF-8")) + "\"}");
        SharedDataUtils.putPref(RuntimeEnvironment.getApplication(), "token", JsonParser.parseString(reply).getAsJsonObject().get("token").getAsString());
    }

    /** Posts JSON to the server with the stored token, as a second look at its state; returns the reply. */
    protected String post(String path, String json) throws Exception {
        // path is appended to getBaseUrl with no separator. With no stored token the header is
        // still sent, as Bearer followed by a space.
        return new OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.getBaseUrl() + path)
                .header("Authorization", "Bearer " + SharedDataUtils.getPref(RuntimeEnvironment.getApplication(), "token", ""))
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body().string();
    }

    /** Runs the main looper until the condition holds, as the app waits for the server. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Measured in wall-clock time, because the server answers on real threads while the looper
        // is pumped here.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives server and network threads time to deliver before the next
            // idle.
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for a while of the app's time, as for its delayed steps. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Whether Glide has finished loading the image a view shows. */
    public static boolean loaded(View image) {
        // Counts as loaded only when the view's tag is a Request that has completed; no tag, or a
        // tag of another type, counts as not loaded.
        return image.getTag() instanceof Request && ((Request) image.getTag()).isComplete();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static void visibleTexts(View view, List<String> texts) {
        // A view that is not visible skips its whole subtree, so children of hidden parents are
        // left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped; subclasses such as EditText and Button count as TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The text of a TextView under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Clicks the shown TextView that reads the text. */
    public static boolean click(View v, String text) {
        // isShown requires every ancestor to be visible. The first match in depth-first order is
        // clicked, and the search stops there.
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        // The loop condition also stops the search at views that are not groups.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Sends one touch event at (x, y) of the view. */
    public static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        // Waits 5 ms after each event, so the next event gets a later uptime.
        SystemClock.sleep(5);
    }

    /** Drags 600 px down from the top of the view, as a pull to refresh, and runs the looper a second. */
    public static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp and the horizontal centre; the moves run from y 10 to 610
        // in 50 px steps, 13 moves in all.
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 10; y <= 610; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 610, 0));
        idle(1000);
    }

    /** The main screen after an admin login, once the default robot's voice configuration has arrived. */
    public RobotMainActivity startRobotMain() throws Exception {
        // Logs in over HTTP first, so the activity finds a stored token when it starts.
        login("admin", "admin123");
        mainController = Robolectric.buildActivity(RobotMainActivity.class).setup();
        RobotMainActivity activity = mainController.get();
        // Done once AppInfo.ipsUrl equals the server's base URL; the looper is pumped until then.
        waitFor(() -> server.getBaseUrl().equals(AppInfo.ipsUrl));
        return activity;
    }

    /** Types into the shown PasswordDialog and confirms. */
    public static void password(String password) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_pwd)).setText(password);
        // Acts on the most recently shown dialog, so the password dialog must already be open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pwd_confirm).performClick();
    }

    /** The page last loaded into an X5WebView under root. */
    public static String url(View root, int id) {
        // Takes the X5WebView's first child as a platform WebView and asks Robolectric's shadow
        // for its last loaded URL.
        return shadowOf((WebView) ((X5WebView) root.findViewById(id)).getChildAt(0)).getLastLoadedUrl();
    }

    /** A stored string preference of the app, "" if none. */
    public static String pref(String key) {
        // The cast fails if the key holds a value that is not a string.
        return (String) SharedDataUtils.getPref(RuntimeEnvironment.getApplication(), key, "");
    }
}
