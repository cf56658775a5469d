/*
 * Covers the server-address screen and the login screen against the test server, plus the
 * stored-request helper. addServer and swipeDelete drive the UI as a user would, through the add
 * dialog and real touch events, and rows reads the list back. The setup test runs in a fixed
 * order: it adds addresses, saves against a port where nothing listens, deletes that entry and
 * saves again. It checks the serviceAddress and current_url preferences at each step.
 */
package com.oblavel.operation.maintenance.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblavel.operation.maintenance.AppTestBase;
import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.e.model.ServerEntry;
import com.oblavel.operation.maintenance.login.MethodHolderFactory;
import com.oblavel.operation.maintenance.ui.activity.LoginActivity;
import com.oblavel.operation.maintenance.ui.activity.RobotMainActivity;
import com.oblavel.operation.maintenance.ui.activity.SettingActivity;
import com.oblavel.operation.maintenance.ui.dialog.LoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Server setup and login (jobs 2 and 3). */
public class SetupLoginTest extends AppTestBase {

    private static void addServer(SettingActivity activity, String ip, String port) {
        // Each call opens the add dialog and confirms it. A rejected address leaves the dialog
        // open, and the caller must dismiss it.
        activity.findViewById(R.id.tv_setting_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_dialog_service_address)).setText(ip);
        ((TextView) dialog.findViewById(R.id.et_dialog_port_number)).setText(port);
        dialog.findViewById(R.id.tv_dialog_service_ok).performClick();
    }

    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows attached to the RecyclerView are read, so rows scrolled off screen are not
            // included.
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_adapter_address_name)).getText().toString());
        }
        return texts;
    }

    /** Swipes a row to the left by touch, then taps the menu's delete button. */
    private static void swipeDelete(RecyclerView list, int row) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View v = list.getChildAt(row);
        // The touch starts 5 px in from the right edge at mid-row and moves left in ten 30 px
        // steps, 10 ms apart. It lifts 300 px to the left at 120 ms.
        float y = v.getTop() + v.getHeight() / 2f, x = list.getWidth() - 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 300, y, 0));
        ArrayList<View> found = new ArrayList<>();
        // The delete button is found by its label; the label's parent view is clicked.
        v.findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void serverSetupChecksTheServerBeforeLogin() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, new Intent().putExtra("type", "0")).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_setting);
        String port = server.getBaseUrl().replaceAll(".*:(\\d+)/", "$1"), dead;
        try (ServerSocket s = new ServerSocket(0)) {
            dead = "" + s.getLocalPort();
        }
        // save with no server in the list asks nothing and says so
        activity.findViewById(R.id.tv_head_right).performClick();
        assertEquals("请选择并保存的服务地址", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // An address with five parts fails the IP check with a toast.
        addServer(activity, "127.0.0.1.5", port);
        assertEquals("请输入正确的ip", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        addServer(activity, "127.0.0.1", port);
        addServer(activity, "127.0.0.1", dead);
        waitFor(() -> list.getChildCount() == 2);
        // Rows keep the order they were added in, and the stored list marks the last-added entry
        // as selected.
        assertEquals(Arrays.asList("http://127.0.0.1:" + port, "http://127.0.0.1:" + dead), rows(list));
        assertTrue(pref("serviceAddress").contains(port));
        ServerEntry[] saved = new Gson().fromJson(pref("serviceAddress"), ServerEntry[].class);
        assertTrue(!saved[0].isSelect && saved[1].isSelect);

        // save checks the address just added, where nothing answers: the error shows and setup stays
        activity.findViewById(R.id.tv_head_right).performClick();
        // Save checks the selected address, the dead port, and shows a LoadingDialog until the
        // check fails.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "请检查服务器地址".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        // After a failed check, current_url stays empty and the screen stays open.
        assertEquals("", pref("current_url"));

        // select the first row; swiping the other deletes it
        list.getChildAt(0).findViewById(R.id.ll_adapter_address).performClick();
        // The icon switches to radius_shi when the row is selected; waiting on its resource id
        // confirms the selection took effect.
        waitFor(() -> shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.iv_adapter_address_icon)).getDrawable())
                .getCreatedFromResId() == R.mipmap.radius_shi);
        swipeDelete(list, 1);
        assertEquals(Arrays.asList("http://127.0.0.1:" + port), rows(list));
        assertFalse(pref("serviceAddress").contains(dead));

        // Only the live port is left, and verifyIp receives its ip and port as separate fields.
        activity.findViewById(R.id.tv_head_right).performClick();
        waitFor(activity::isFinishing);
        assertEquals("127.0.0.1", server.lastRequest("verifyIp").get("ip").getAsString());
        assertEquals(port, server.lastRequest("verifyIp").get("port").getAsString());
        assertEquals("服务器连接成功", ShadowToast.getTextOfLatestToast());
        assertEquals(server.getBaseUrl(), pref("current_url"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView account = activity.findViewById(R.id.et_login_account), password = activity.findViewById(R.id.et_login_pdword);
        View login = activity.findViewById(R.id.bt_login);
        // Empty fields are refused before any login request is made.
        login.performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        account.setText("zhangsan");
        login.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("login"));

        // A known account with the wrong password gets the error toast, leaves the token empty and
        // starts no screen.
        password.setText("admin123");
        login.performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", pref("token"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        password.setText("zs123456");
        login.performClick();
        waitFor(activity::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("zhangsan", server.lastRequest("login").get("username").getAsString());
        assertFalse(pref("token").isEmpty());
        assertEquals(RobotMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // neither the password ("zs123456" in Base64) nor the token reaches the log
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            // Scans every log message for the encoded password and for the stored token.
            assertFalse(log.msg, log.msg.contains("enMxMjM0NTY") || log.msg.contains(pref("token")));
        }
    }

    /** A request stored again under the same method name runs on its new target with its own types. */
    @Test
    public void storedRequestRunsOnItsNewTarget() {
        StringBuilder first = new StringBuilder(), second = new StringBuilder();
        // The first holder is created but never invoked. Creating the second under the same name
        // must not reuse the first's target or types, so only second gets 7 through append(int).
        MethodHolderFactory.create("append", first, new Class<?>[]{String.class}, new Object[]{"a"});
        MethodHolderFactory.create("append", second, new Class<?>[]{int.class}, new Object[]{7}).invoke();
        assertEquals("", first.toString());
        assertEquals("7", second.toString());
    }
}
