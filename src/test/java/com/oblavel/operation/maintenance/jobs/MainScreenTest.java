/*
 * Drives the main screen against the test server: it logs in, builds RobotMainActivity and follows
 * the activities and dialogs that the screen starts. Robolectric only records activity starts.
 * next() therefore takes the queued intent, checks its target and builds it, and results go back
 * through receiveResult with the intent peeked earlier. Each test checks what the screen shows and
 * what the server saw through lastRequest, along with the shared fields in Settings2 and AppInfo
 * and the stored preferences.
 */
package com.oblavel.operation.maintenance.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblavel.operation.maintenance.AppTestBase;
import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.common.AppInfo;
import com.oblavel.operation.maintenance.common.Settings2;
import com.oblavel.operation.maintenance.ui.activity.DistributionActivity;
import com.oblavel.operation.maintenance.ui.activity.LoginActivity;
import com.oblavel.operation.maintenance.ui.activity.RobotMainActivity;
import com.oblavel.operation.maintenance.ui.activity.RobotMotorActivity;
import com.oblavel.operation.maintenance.ui.dialog.WarnDialog;
import com.oblavel.operation.maintenance.utils.DateUtils;
import com.oblavel.operation.maintenance.utils.SharedDataUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its start, choosing client, room and robot, alarm pop-ups, logout, a rejected token (jobs 4-9). */
public class MainScreenTest extends AppTestBase {

    /** Logs in and opens the main screen once its control tab shows the robot. */
    private RobotMainActivity openMain() throws Exception {
        // tv_robot_name is filled only once the control tab has its robot, so waiting on it means
        // the default robot has loaded.
        login("admin", "admin123");
        RobotMainActivity main = Robolectric.buildActivity(RobotMainActivity.class).setup().get();
        waitFor(() -> text(main, R.id.tv_robot_name).length() > 0);
        return main;
    }

    /**
     * Takes the next started intent off the queue, fails unless it targets type, and builds that
     * activity from the intent so its extras arrive.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void mainScreenShowsTheDefaultRobot() throws Exception {
        RobotMainActivity main = openMain();
        assertEquals("上海数据中心", text(main, R.id.tv_robot_clientName));
        assertEquals("A栋一层机房", text(main, R.id.tv_robot_roomName));
        assertEquals("1号巡检机器人", text(main, R.id.tv_robot_name));
        // The expected signalling URL is built from the test server's socket port and the
        // robot-voice-1 path. The wait covers three results that arrive in no fixed order.
        String session = "ws://127.0.0.1:" + server.getSocketPort() + "/websocket/robot-voice-1";
        waitFor(() -> server.lastRequest("getAlarmTotal") != null && session.equals(Settings2.signalUrl) && pref("userName").length() > 0);
        assertEquals("1001", server.lastRequest("getAlarmTotal").get("robotId").getAsString());
        assertEquals(server.getBaseUrl(), AppInfo.ipsUrl);
        assertEquals("127.0.0.1", Settings2.voiceIp);
        assertEquals("系统管理员", pref("userName"));
    }

    @Test
    public void choosingRoomAndRobotBringsTheMainScreenToIt() throws Exception {
        RobotMainActivity main = openMain();
        main.findViewById(R.id.rl_main_right).performClick();
        // peek leaves the for-result intent queued for next(); pick is kept so the motor screen's
        // result can be delivered back under it.
        Intent pick = shadowOf(main).peekNextStartedActivityForResult().intent;
        RobotMotorActivity motor = next(main, RobotMotorActivity.class);
        ExpandableListView rooms = motor.findViewById(R.id.rv_robot_motor);
        // Two rows show at first. Clicking group 0 expands it into four rows: its two robots at
        // rows 1 and 2, then the other room. Row 2 is therefore the second robot.
        waitFor(() -> rooms.getChildCount() == 2);
        assertEquals("华东运维中心", text(motor, R.id.tv_adapter_robotmotor_clinetName));
        rooms.performItemClick(rooms.getChildAt(0), 0, 0);
        waitFor(() -> rooms.getChildCount() == 4);
        assertEquals("2号巡检机器人", ((TextView) rooms.getChildAt(2).findViewById(R.id.tv_adapter_child_name)).getText());
        rooms.performItemClick(rooms.getChildAt(2), 2, 0);
        assertTrue(motor.isFinishing());
        // Clicking a robot row finishes the motor screen with a result, and receiveResult hands
        // that result to main as the system would.
        shadowOf(main).receiveResult(pick, shadowOf(motor).getResultCode(), shadowOf(motor).getResultIntent());
        assertEquals("2号巡检机器人", text(main, R.id.tv_robot_name));
        assertEquals("A栋一层机房", text(main, R.id.tv_robot_roomName));
        assertEquals("华东运维中心", text(main, R.id.tv_robot_clientName));
        // After the switch, the alarm total is requested again, this time for robot 1002.
        waitFor(() -> "1002".equals(server.lastRequest("getAlarmTotal").get("robotId").getAsString()));
        assertEquals("1002", Settings2.robotId);
    }

    @Test
    public void choosingAnotherClientListsItsRooms() throws Exception {
        login("admin", "admin123");
        // The motor screen is built directly after login, without the main screen.
        RobotMotorActivity motor = Robolectric.buildActivity(RobotMotorActivity.class).setup().get();
        ExpandableListView rooms = motor.findViewById(R.id.rv_robot_motor);
        waitFor(() -> rooms.getChildCount() == 2);
        motor.findViewById(R.id.rl_robot_motor_client).performClick();
        Intent pick = shadowOf(motor).peekNextStartedActivityForResult().intent;
        DistributionActivity clients = next(motor, DistributionActivity.class);
        RecyclerView tree = clients.findViewById(R.id.rv_distributton);
        // Five tree rows plus a dismissed loading dialog mean the client tree has fully loaded.
        waitFor(() -> tree.getChildCount() == 5 && !ShadowDialog.getLatestDialog().isShowing());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tree.getChildCount(); i++) {
            names.add(((TextView) tree.getChildAt(i).findViewById(R.id.id_treenode_label)).getText().toString());
        }
        assertEquals(Arrays.asList("华东运维中心", "上海数据中心", "杭州数据中心", "华北运维中心", "北京数据中心"), names);
        // Row 3 is the fourth client; tapping its label finishes the screen with result code 23
        // and Id 200.
        tree.getChildAt(3).findViewById(R.id.id_treenode_label).performClick();
        assertEquals(23, shadowOf(clients).getResultCode());
        assertEquals("200", shadowOf(clients).getResultIntent().getStringExtra("Id"));
        shadowOf(motor).receiveResult(pick, 23, shadowOf(clients).getResultIntent());
        assertEquals("华北运维中心", text(motor, R.id.tv_adapter_robotmotor_clinetName));
        // The chosen client has a single room, so the list drops to one row.
        waitFor(() -> rooms.getChildCount() == 1);
        assertEquals("亦庄机房", ((TextView) rooms.getChildAt(0).findViewById(R.id.tv_adapter_roomName)).getText());
    }

    @Test
    public void newAlarmPopsUpAndIsHandledThere() throws Exception {
        openMain();
        // The alarm is added only after 59 seconds of idle time and is followed by 2 more. The
        // pop-up must therefore come from work that runs after the alarm exists, not from the
        // screen's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        JsonObject alarm = JsonParser.parseString("{'alarmManageId':'99','robotId':'1001','level':'3','alarmType':'1','status':'0',"
                + "'alarmDesc':'机柜温度过高','deviceName':'精密空调1号','robotItemName':'温度','value':'41℃'}").getAsJsonObject();
        // updateTime is stamped with the current time when the test runs, not written into the
        // JSON.
        alarm.addProperty("updateTime", DateUtils.formatTime(DateUtils.now()));
        server.addAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WarnDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        visibleTexts(dialog.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("A栋一层机房", "1号巡检机器人", "温度", "41℃", "重要")));
        // Counts every WarnDialog shown in the test; exactly one means the alarm did not pop up
        // twice.
        long popped = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            popped += d instanceof WarnDialog ? 1 : 0;
        }
        assertEquals(1, popped);

        ((TextView) dialog.findViewById(R.id.et_dialog_warn_dealresult)).setText("已更换滤网");
        // The server updates this same JsonObject, so the asserts below read its new status 1 and
        // the typed text from alarm directly.
        dialog.findViewById(R.id.btn_warn_confirm).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", alarm.get("status").getAsString());
        assertEquals("已更换滤网", alarm.get("info").getAsString());
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        RobotMainActivity main = openMain();
        // The token is kept so it can be restored after logout, to show the server no longer
        // accepts it.
        String token = pref("token");
        main.findViewById(R.id.bottom_my).performClick();
        // idle runs the pending tab switch so rl_my_quit exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_my_quit).performClick();
        waitFor(main::isFinishing);
        assertEquals("", pref("token"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        SharedDataUtils.putPref(RuntimeEnvironment.getApplication(), "token", token);
        // With the old token restored, getUserInfo still answers code 401, so logout also ended
        // the session on the server.
        assertEquals(401, JsonParser.parseString(post("getUserInfo", "{}")).getAsJsonObject().get("code").getAsInt());
    }

    @Test
    public void rejectedTokenReturnsToLogin() throws Exception {
        // An unknown token is stored before the screen starts. The screen then clears the token
        // and returns to login.
        SharedDataUtils.putPref(RuntimeEnvironment.getApplication(), "token", "not-a-known-token");
        RobotMainActivity main = Robolectric.buildActivity(RobotMainActivity.class).setup().get();
        waitFor(main::isFinishing);
        assertEquals("", pref("token"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
