/*
 * Drives the robot control tab of RobotMainActivity under Robolectric, checking views, toasts and
 * the JSON bodies the server last received for each endpoint. Protected controls open only through
 * password(ADMIN); an empty or wrong password leaves the dialog up and the controls hidden.
 * commands and choose are shared by the command tests: commands opens the command dialog and waits
 * until its data has filled it, and choose picks a path and a point in that dialog. One test
 * rewrites the server's data file, starts a new server and points AppInfo.baseUrl at it, all
 * before the activity starts.
 */
package com.oblavel.operation.maintenance.control;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblavel.operation.maintenance.AppTestBase;
import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.api.robot.RealTimeDataResponse;
import com.oblavel.operation.maintenance.common.AppInfo;
import com.oblavel.operation.maintenance.ui.activity.RobotMainActivity;
import com.oblavel.operation.maintenance.ui.dialog.RealtimeInfoDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The robot control tab as RobotMainActivity hosts it, against the stand-in server. */
public class RobotControlTest extends AppTestBase {
    /**
     * The decor view covers the whole window, so findViewById on it reaches every view of the
     * activity.
     */
    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * getAsString on a missing key throws, so this is used only for keys the request must carry.
     */
    static String sent(JsonObject request, String key) {
        return request.get(key).getAsString();
    }

    @Test
    public void tagPanelShowsTheRobotsTags() throws Exception {
        View v = root(startRobotMain());
        // The charge text appears only once the tag reply has been applied, so the other tag
        // fields are set by then.
        waitFor(() -> text(v, R.id.tv_opearting_charge).equals("电量：86%"));
        assertTrue(v.findViewById(R.id.ll_opearting_tag).isShown());
        assertEquals("巡检类型：例行巡检 检测点：A01机柜 温度：23.5℃ 湿度：45%", text(v, R.id.tv_opearting_state) + " "
                + text(v, R.id.tv_opearting_point) + " " + text(v, R.id.tv_opearting_temperature) + " " + text(v, R.id.tv_opearting_humidity));
        v.findViewById(R.id.iv_room_info).performClick();
        assertFalse(v.findViewById(R.id.ll_opearting_tag).isShown());
        // Keeps this request object so that a reference comparison can show reopening the panel
        // sent a new one.
        JsonObject first = server.lastRequest("getRobotTags");
        v.findViewById(R.id.iv_room_info).performClick();
        assertTrue(v.findViewById(R.id.ll_opearting_tag).isShown());
        waitFor(() -> server.lastRequest("getRobotTags") != first);
        assertEquals("1001", sent(server.lastRequest("getRobotTags"), "robotId"));
        waitFor(() -> text(v, R.id.tv_opearting_charge).equals("电量：86%"));
        // No toast appeared at any point, so neither tag request reported an error.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraTabsLoadTheRobotsPages() throws Exception {
        View v = root(startRobotMain());
        String camera = server.getBaseUrl() + "camera/1001/";
        // Waits on the second web view, whose URL is set together with the first.
        waitFor(() -> url(v, R.id.wv_opeart_gan) != null);
        assertEquals(camera + "MAIN_CAMERA", url(v, R.id.wv_opeart_zhu));
        assertEquals(camera + "HOT_CAMERA", url(v, R.id.wv_opeart_gan));
        // The second tab switches both views to its other cameras, and the first tab switches them
        // back.
        v.findViewById(R.id.tv_camera_two).performClick();
        assertEquals(camera + "UP_CAMERA", url(v, R.id.wv_opeart_zhu));
        assertEquals(camera + "DOWN_CAMERA", url(v, R.id.wv_opeart_gan));
        v.findViewById(R.id.tv_camera_one).performClick();
        assertEquals(camera + "MAIN_CAMERA", url(v, R.id.wv_opeart_zhu));
    }

    @Test
    public void ptzNeedsTheAdminPasswordAndSendsStartAndStop() throws Exception {
        View v = root(startRobotMain());
        v.findViewById(R.id.iv_robot_yun).performClick();
        // An empty password is refused with its own toast before any check of the value.
        password("");
        assertEquals("请输入管理员密码", ShadowToast.getTextOfLatestToast());
        password("admin123");
        assertEquals("管理员密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After the wrong password, neither the control panel nor the password dialog changes.
        assertFalse(v.findViewById(R.id.ll_opearting_control).isShown());
        password(ADMIN);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(v.findViewById(R.id.ll_opeart_yuncontrol).isShown());
        // The pad is pressed only after the server has recorded the camera login, so button
        // commands cannot come before it.
        waitFor(() -> "login=0".equals(server.cameraCommand("0")));
        // Each row holds a button id, the command sent on press and the command sent on release.
        Object[][] pad = {{R.id.ptz_top_btn, "U", "SU"}, {R.id.ptz_bottom_btn, "D", "SD"}, {R.id.ptz_left_btn, "L", "SL"},
                {R.id.ptz_right_btn, "R", "SR"}, {R.id.iv_zoom_up, "zoom_add_on", "zoom_add_off"}, {R.id.iv_zoom_down, "zoom_subtract_on", "zoom_subtract_off"}};
        for (Object[] b : pad) {
            View button = v.findViewById((Integer) b[0]);
            touch(button, MotionEvent.ACTION_DOWN, 0, 0);
            waitFor(() -> (b[1] + "=4").equals(server.cameraCommand("4")));
            // Releasing a button sends the stop command for the same direction, so a hold moves
            // the camera only while pressed.
            touch(button, MotionEvent.ACTION_UP, 0, 0);
            waitFor(() -> (b[2] + "=4").equals(server.cameraCommand("4")));
        }
    }

    @Test
    public void liftRisesFallsAndInitsByTheEnteredHeight() throws Exception {
        View v = root(startRobotMain());
        v.findViewById(R.id.tv_camera_two).performClick();
        v.findViewById(R.id.iv_robot_yun).performClick();
        password(ADMIN);
        assertTrue(v.findViewById(R.id.ll_elevator).isShown());
        waitFor(() -> text(v, R.id.tv_current_hight).equals("0"));
        EditText height = v.findViewById(R.id.et_elevator_hight);
        // An empty height is refused with a toast.
        height.setText("");
        v.findViewById(R.id.bt_rise_text).performClick();
        assertEquals("请输入升降高度", ShadowToast.getTextOfLatestToast());
        height.setText("1.5");
        v.findViewById(R.id.bt_fall_text).performClick();
        // A fall of 1.5 from height 0 sends no update request at all.
        assertNull(server.lastRequest("updateElevatorInfo"));
        height.setText("30");
        v.findViewById(R.id.bt_rise_text).performClick();
        waitFor(() -> text(v, R.id.tv_current_hight).equals("30"));
        height.setText("10");
        v.findViewById(R.id.bt_fall_text).performClick();
        // Heights add up: a rise of 30 from 0 gives 30, then a fall of 10 gives 30 - 10 = 20.
        waitFor(() -> text(v, R.id.tv_current_hight).equals("20"));
        v.findViewById(R.id.bt_init_text).performClick();
        // Init returns the lift to 0 whatever the current height.
        waitFor(() -> text(v, R.id.tv_current_hight).equals("0"));
        assertEquals("1001", sent(server.lastRequest("updateElevatorInfo"), "robotId"));
    }

    /** Opens the command dialog through the admin password. */
    static Dialog commands(View v) throws Exception {
        v.findViewById(R.id.iv_opeart_instruction).performClick();
        password(ADMIN);
        Dialog d = ShadowDialog.getLatestDialog();
        // The point field fills only after the dialog's data has arrived, so waiting on it keeps
        // choose from running against empty lists.
        waitFor(() -> d.isShowing() && !text(d.getWindow().getDecorView(), R.id.et_dialog_robot_all).isEmpty());
        return d;
    }

    /** Picks a path and a point in the command dialog. */
    static void choose(Dialog d, String path, String point) throws Exception {
        View w = d.getWindow().getDecorView();
        w.findViewById(R.id.rl_dialog_robot_path).performClick();
        // click's result is the wait condition, so the tap is retried until the path list holds
        // the entry.
        waitFor(() -> click(w.findViewById(R.id.rv_robot_path), path));
        w.findViewById(R.id.rl_dialog_robot_point).performClick();
        waitFor(() -> click(w.findViewById(R.id.rv_robot_point), point));
        // Path and point are joined with a space to check both in one assertion.
        assertEquals(path + " " + point, text(w, R.id.tv_dialog_robot_path) + " " + text(w, R.id.et_dialog_robot_all));
    }

    @Test
    public void commandsGoToPointReturnAndStop() throws Exception {
        View v = root(startRobotMain());
        Dialog d = commands(v);
        choose(d, "B区巡检路线", "空调机组");
        d.findViewById(R.id.switch_obstacle_off).performClick();
        d.findViewById(R.id.ll_dialog_opearte_arrvice).performClick();
        waitFor(() -> server.lastRequest("CommandHandle") != null);
        JsonObject go = server.lastRequest("CommandHandle");
        // The five fields are joined with spaces and compared in one assertion.
        assertEquals("1001 3 2 22 1", sent(go, "robotId") + " " + sent(go, "num") + " " + sent(go, "robotPathId") + " "
                + sent(go, "robotPositionId") + " " + sent(go, "obstacle"));
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful command closes the dialog.
        assertFalse(d.isShowing());

        // The command button reuses the same dialog instance rather than building a new one.
        assertSame(d, commands(v));
        choose(d, "A区巡检路线", "配电柜");
        d.findViewById(R.id.ll_dialog_opearte_arrvice).performClick();
        waitFor(() -> "到达目标点存在跨路径，请先返回到充电桩，再手动执行指定到达任务".equals(ShadowToast.getTextOfLatestToast()));
        // Getting back the very same object shows the refused arrive sent no new request, and the
        // dialog stays open.
        assertSame(go, server.lastRequest("CommandHandle"));
        assertTrue(d.isShowing());

        d.findViewById(R.id.ll_dialog_opearte_onBack).performClick();
        // Return sends num 4; stop below sends num 5, both for the same robot.
        waitFor(() -> "4".equals(sent(server.lastRequest("CommandHandle"), "num")));
        assertEquals("1001", sent(server.lastRequest("CommandHandle"), "robotId"));
        commands(v).findViewById(R.id.ll_dialog_opearte_stop).performClick();
        waitFor(() -> "5".equals(sent(server.lastRequest("CommandHandle"), "num")));
        assertEquals("1001", sent(server.lastRequest("CommandHandle"), "robotId"));
    }

    /** With no 指定到达 command, arrive sends nothing; a path without points offers none of another path's. */
    @Test
    public void commandsAndPointsMissingFromTheLists() throws Exception {
        // Reads the server's data file from a path relative to the working directory and changes a
        // copy of it.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8")).getAsJsonObject();
        data.getAsJsonArray("taskTypes").remove(0);
        // Empties the points of the second path only; the other paths keep theirs.
        data.getAsJsonObject("robots").getAsJsonObject("1001").getAsJsonArray("paths").get(1).getAsJsonObject().add("points", new JsonArray());
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        // The running server is stopped before a new one is started on the changed file.
        server.stop();
        server = new StandInServer(file, 0).start();
        // The app reads the base URL when it makes requests, so it must point at the new server
        // before startRobotMain.
        AppInfo.baseUrl = server.getBaseUrl();
        View v = root(startRobotMain());
        // Stop still sends its request, showing that only the removed command is missing from the
        // list.
        commands(v).findViewById(R.id.ll_dialog_opearte_stop).performClick();
        waitFor(() -> server.lastRequest("CommandHandle") != null);
        Dialog d = commands(v);
        d.findViewById(R.id.ll_dialog_opearte_arrvice).performClick();
        // With that command gone, arrive sends nothing and leaves the dialog open.
        assertTrue(d.isShowing());

        View w = d.getWindow().getDecorView();
        w.findViewById(R.id.rl_dialog_robot_path).performClick();
        waitFor(() -> click(w.findViewById(R.id.rv_robot_path), "B区巡检路线"));
        // Choosing a path with no points clears the point field.
        waitFor(() -> text(w, R.id.et_dialog_robot_all).isEmpty());
        w.findViewById(R.id.rl_dialog_robot_point).performClick();
        idle(10);
        // click returns false: the empty path offers no point from another path.
        assertFalse(click(w.findViewById(R.id.rv_robot_point), "A01机柜"));
    }

    /** A realtime sound record counts a second a tick, counts on from a pause, resets at its end and is released on dismiss. */
    @Test
    public void realtimeSoundCountsPausesEndsAndIsReleased() throws Exception {
        // Set before the dialog is built and cleared in the finally block, so the other tests keep
        // the default timer.
        System.setProperty("robolectric.useRealCountDownTimer", "true");
        try {
            RobotMainActivity main = startRobotMain();
            RealTimeDataResponse.RealTimeItem item = new RealTimeDataResponse.RealTimeItem();
            item.itemName = "相似声音名称";
            item.soundPath = server.getBaseUrl() + "media/alarm.wav";
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.soundPath), new ShadowMediaPlayer.MediaInfo(3000, 0));
            MediaPlayer[] player = new MediaPlayer[1];
            ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
            RealtimeInfoDialog d = new RealtimeInfoDialog(main, Collections.singletonList(item));
            d.show();
            View w = d.getWindow().getDecorView(), play = w.findViewById(R.id.iv_dialog_play);
            play.performClick();
            idle(0); // the first tick comes at once
            idle(1000);
            // The first tick at once shows 0:1 and the tick 1000 ms later shows 0:2.
            assertEquals("0:2", text(w, R.id.tv_dialog_currentTime));
            play.performClick();
            // Pause then play again continues from the counted time instead of starting over.
            play.performClick();
            idle(0);
            idle(2000);
            // Counting on for another 2000 ms reaches the 3000 ms length, so the count resets to
            // 0:0.
            assertEquals("0:0", text(w, R.id.tv_dialog_currentTime));
            play.performClick();
            idle(0);
            // Play after the end starts again from the beginning, and its first tick shows 0:1.
            assertEquals("0:1", text(w, R.id.tv_dialog_currentTime));
            assertTrue(player[0].isPlaying());
            d.dismiss();
            // END means the player was released when the dialog was dismissed.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
        } finally {
            System.clearProperty("robolectric.useRealCountDownTimer");
        }
    }

    @Test
    public void videoSwitchShowsAndSetsTheStreamingState() throws Exception {
        View v = root(startRobotMain());
        v.findViewById(R.id.iv_opeart_video).performClick();
        password(ADMIN);
        // The video controls show only after the admin password.
        assertTrue(v.findViewById(R.id.ll_opearting_video_control).isShown());
        waitFor(() -> server.lastRequest("video_server") != null);
        long answered = System.currentTimeMillis() + 300; // the status reply reaches the switch first
        waitFor(() -> System.currentTimeMillis() > answered);
        // Each tap flips the switch and sends the matching command: start, stop, start.
        Switch s = v.findViewById(R.id.switch_video_off);
        for (String command : new String[]{"start", "stop", "start"}) {
            s.performClick();
            waitFor(() -> command.equals(sent(server.lastRequest("video_server"), "command")));
        }
        // A new activity reads the streaming state from the server, so the switch comes up checked
        // after the last command, start.
        View again = root(Robolectric.buildActivity(RobotMainActivity.class).setup().get());
        again.findViewById(R.id.iv_opeart_video).performClick();
        password(ADMIN);
        waitFor(() -> ((Switch) again.findViewById(R.id.switch_video_off)).isChecked());
    }
}
