/*
 * Drives the alarm tab of RobotMainActivity and the alarm detail screen under Robolectric,
 * checking both the views and the JSON bodies the server last received for each endpoint. Every
 * tab test starts with openAlarmTab, which stores the activity in main and waits for the first
 * page of 20 rows. waitForRows, pick, text and rowTexts all read that shared field, so they need
 * openAlarmTab to have run first. pickDate and find work on dialogs and need no activity. Two
 * tests stand apart from the tab: one draws through the rounded-corner transformation, the other
 * serializes AlarmData.
 */
package com.oblavel.operation.maintenance.alarm;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.oblavel.operation.maintenance.AppTestBase;
import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.support.RoundedCornersTransformation;
import com.oblavel.operation.maintenance.support.model.AlarmData;
import com.oblavel.operation.maintenance.ui.activity.RobotMainActivity;
import com.oblavel.operation.maintenance.ui.activity.RobotWarningInfoActivity;
import com.oblavel.operation.maintenance.ui.dialog.ImageZoomDialog;
import com.oblavel.operation.maintenance.utils.MediaService;
import com.oblavel.operation.maintenance.widget.refreshlayout.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm tab of the main screen: filters, time range, search, paging, delete, and an alarm's detail. */
public class AlarmTabTest extends AppTestBase {
    /**
     * Set by openAlarmTab and null until it runs, so every helper that reads it needs openAlarmTab
     * to have been called first.
     */
    private RobotMainActivity main;

    /** Job 1: each filter narrows the list, clear resets it, the header search searches it; pulling down refreshes, up loads the next page. */
    @Test
    public void filtersSearchRefreshAndLoadMore() throws Exception {
        openAlarmTab();
        // Back on the tab, the list reloads; a scroll before the reply arrives finds no old rows.
        main.findViewById(R.id.bottom_my).performClick();
        // Lets the switch to the other tab run its queued work before going back, so the return to
        // the alarm tab starts a fresh load.
        idle(10);
        main.findViewById(R.id.bottom_warning).performClick();
        RecyclerView reloading = main.findViewById(R.id.swp_robot_list);
        while (reloading.getAdapter().getItemCount() > 0) shadowOf(Looper.getMainLooper()).runOneTask();
        reloading.scrollBy(0, 3000);
        // The exact count of 20 shows that the scroll on the empty list did not add a second page.
        waitForRows(20);
        pick(R.id.tv_warn_rank, "紧急");
        // Each pick keeps the earlier ones: the row counts fall from 5 to 2 to 1 as rank, type and
        // status combine.
        waitForRows(5);
        assertEquals("紧急", text(R.id.tv_warn_rank));
        assertTrue(rowTexts().contains("紧急"));
        pick(R.id.tv_warn_type, "湿度异常");
        waitForRows(2);
        pick(R.id.tv_warn_status, "未处理");
        waitForRows(1);
        assertTrue(rowTexts().contains("2024-05-08 09:13:00"));
        pick(R.id.tv_warn_dealuser, "系统管理员");
        // waitForRows cannot be used here, because it requires the list to be visible; with all
        // four filters no row matches, so the empty view shows instead.
        waitFor(() -> main.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.swp_robot_list).getVisibility());

        main.findViewById(R.id.tv_warn_clear).performClick();
        waitForRows(20);
        assertEquals("告警级别", text(R.id.tv_warn_rank));
        // Clear sends level as an empty string rather than leaving it out; a missing key would
        // make get return null and getAsString throw.
        assertEquals("", server.lastRequest("app/alarm/msg/list").get("level").getAsString());

        RecyclerView list = main.findViewById(R.id.swp_robot_list);
        // Scrolling far past the end reaches the last row, which asks for the next page; 22 is the
        // 20 rows of page one plus 2 on page two.
        list.scrollBy(0, 100000);
        idle(500);
        waitForRows(22);
        assertEquals(2, server.lastRequest("app/alarm/msg/list").get("pageNum").getAsInt());

        PullToRefreshLayout refresh = main.findViewById(R.id.refresh_robot_warning);
        list.scrollToPosition(0);
        idle(10);
        pullDown(refresh);
        assertTrue(refresh.isRefreshing());
        // The spinner's end animation, which does not run here, reports the pull to its listener.
        refresh.onRefresh();
        idle(500);
        // A refresh replaces the 22 rows with page one alone instead of adding to them.
        waitForRows(20);

        EditText search = main.findViewById(R.id.et_head_text);
        search.setText("湿度");
        // Fires the keyboard's search action directly, which is how the header field starts a
        // search; no button is involved.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(6);
        assertEquals("湿度", server.lastRequest("app/alarm/msg/list").get("searchValue").getAsString());
    }

    /** Job 1, the time range: both ends are needed, a start after the end is refused, a range narrows the list. */
    @Test
    public void timeRangeNarrowsAndRefusesStartAfterEnd() throws Exception {
        openAlarmTab();
        main.findViewById(R.id.ll_warn_sreen).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        // With neither end chosen, OK is refused with a toast asking for the start; with only the
        // start, the next toast asks for the end.
        range.findViewById(R.id.tv_dialog_warn_ok).performClick();
        assertEquals("请选择起始时间", ShadowToast.getTextOfLatestToast());
        pickDate(range, R.id.ll_dialog_warn_startTime, 2024, 4, 20);
        range.findViewById(R.id.tv_dialog_warn_ok).performClick();
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        // DatePicker months count from zero, so 4 shows as the fifth month in the text field
        // checked below.
        pickDate(range, R.id.ll_dialog_warn_endTime, 2024, 4, 15);
        assertEquals("2024-05-15", ((TextView) range.findViewById(R.id.tv_dialog_warn_endTime)).getText().toString());
        range.findViewById(R.id.tv_dialog_warn_ok).performClick();
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertTrue(range.isShowing());
        // The list request from opening the tab exists but has no beginTime, which proves the
        // refused range was never sent.
        assertNull(server.lastRequest("app/alarm/msg/list").get("beginTime"));

        // A start on the same day as the end is accepted.
        pickDate(range, R.id.ll_dialog_warn_startTime, 2024, 4, 15);
        range.findViewById(R.id.tv_dialog_warn_ok).performClick();
        waitForRows(6);
        assertEquals("2024-05-15 00:00:00", server.lastRequest("app/alarm/msg/list").get("beginTime").getAsString());
        // A one-day range is widened to the first and last second of that day, so alarms at any
        // time that day are included.
        assertEquals("2024-05-15 23:59:59", server.lastRequest("app/alarm/msg/list").get("endTime").getAsString());
        assertFalse(range.isShowing());
    }

    /** Job 2: select all, delete after confirming; the alarms are gone from the server and the list. */
    @Test
    public void selectAllAndDelete() throws Exception {
        openAlarmTab();
        main.findViewById(R.id.tv_warn_allchoose).performClick();
        idle(10);
        RecyclerView list = main.findViewById(R.id.swp_robot_list);
        // After select all, each row shows its choose marker.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_adapter_choose).getVisibility());
        list.getChildAt(0).performClick();
        // In selection mode a row tap only toggles that row and does not open the detail.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.tv_warn_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除告警吗？", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.btn_confirm).performClick();
        // After the 20 loaded rows are deleted, the reload shows the 2 rows that were on page two.
        waitForRows(2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // ids is one comma-joined string; 20 parts show that only the loaded rows were selected,
        // not the 2 rows not yet loaded.
        assertEquals(20, server.lastRequest("delete").get("ids").getAsString().split(",").length);
    }

    /** Job 3's images: a rounded-corner transformation keeps its own radius when another is made. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundedCornersKeepTheirOwnRadius() {
        RoundedCornersTransformation round = new RoundedCornersTransformation(RuntimeEnvironment.getApplication(), 10);
        // A second instance with radius 0 is made only to check that it does not change the first
        // one's radius.
        new RoundedCornersTransformation(RuntimeEnvironment.getApplication(), 0);
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        // BitmapPoolAdapter keeps no bitmaps for reuse, so the result is a new bitmap drawn from
        // the red square.
        Bitmap out = round.transform(RuntimeEnvironment.getApplication(), BitmapResource.obtain(square, new BitmapPoolAdapter()), 40, 40).get();
        // The corner pixel is transparent only if radius 10 was used; with radius 0 it would still
        // be red, while the centre stays red either way.
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(Color.RED, out.getPixel(20, 20));
    }

    /** Alarm data, with its buffer, goes through Java serialization. */
    @Test
    public void alarmDataSerializes() throws Exception {
        // writeObject throws NotSerializableException if any field cannot be serialized, so the
        // test passes simply by not throwing.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(new AlarmData());
    }

    /** Job 3: a row opens its detail; the fields show, the image opens enlarged, the sound plays and pauses, handling marks it handled. */
    @Test
    public void detailShowsZoomsPlaysAndHandles() throws Exception {
        openAlarmTab();
        ((RecyclerView) main.findViewById(R.id.swp_robot_list)).getChildAt(0).performClick();
        // Robolectric records the intent instead of launching the activity, so the test builds the
        // detail activity from it by hand.
        Intent open = shadowOf(main).getNextStartedActivity();
        final RobotWarningInfoActivity info = Robolectric.buildActivity(RobotWarningInfoActivity.class, open).setup().get();
        // The state field fills only when the detail reply arrives, so waiting on it makes sure
        // every other field has been set.
        waitFor(() -> "未处理".equals(text(info, R.id.tv_robot_warninginfo_state)));
        assertEquals(Arrays.asList("A栋一层机房", "1号巡检机器人", "电流表", "42A", "配电柜", "配电柜2号", "严重", "2024-05-22 17:07:00", "系统管理员"),
                Arrays.asList(text(info, R.id.tv_robot_warninginfo_room), text(info, R.id.tv_robot_warninginfo_name), text(info, R.id.tv_robot_warninginfo_items),
                        text(info, R.id.tv_robot_warninginfo_value), text(info, R.id.tv_robot_warninginfo_rack), text(info, R.id.tv_robot_warninginfo_assetname),
                        text(info, R.id.tv_robot_warninginfo_rank), text(info, R.id.tv_robot_warninginfo_starttime), text(info, R.id.tv_robot_warninginfo_deal)));

        info.findViewById(R.id.ll_robot_warning_image).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom instanceof ImageZoomDialog && zoom.isShowing());
        final ImageView image = zoom.findViewById(R.id.iv_dialog_maxPicture);
        waitFor(() -> loaded(image));
        // Closes the zoomed image so that later taps reach the detail screen.
        zoom.findViewById(R.id.iv_image_diss).performClick();

        String sound = server.getBaseUrl() + "media/alarm.wav";
        // MediaInfo(3000, 0) gives the sound a 3000 ms length and no preparation delay; without it
        // the shadow player cannot use the URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(3000, 0));
        final MediaPlayer[] player = new MediaPlayer[1];
        // Captures the player the service creates, since the test never gets hold of it any other
        // way.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        ServiceController<MediaService> service = null;
        for (boolean playing : new boolean[]{true, false, true}) {
            info.findViewById(R.id.iv_warn_sound).performClick();
            Intent start = shadowOf(info).getNextStartedService();
            assertEquals(sound, start.getStringExtra("url"));
            // The first tap builds the service; later taps hand the new intent to the same
            // service, so one player goes play, pause, play.
            service = service == null ? Robolectric.buildService(MediaService.class, start).create() : service.withIntent(start);
            service.startCommand(0, 1);
            idle(10);
            assertEquals(playing, player[0].isPlaying());
        }
        service.destroy();

        info.findViewById(R.id.tv_warn_deal).performClick();
        // Handling with an empty result is refused with a toast and sends nothing.
        assertEquals("请输入处理结果", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.et_warn_dealresult)).setText("已更换加湿器");
        info.findViewById(R.id.tv_warn_deal).performClick();
        waitFor(info::isFinishing);
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());

        // Reopening with the same intent loads the alarm again, showing that the server now holds
        // it as handled.
        final RobotWarningInfoActivity again = Robolectric.buildActivity(RobotWarningInfoActivity.class, open).setup().get();
        waitFor(() -> "已处理".equals(text(again, R.id.tv_robot_warninginfo_state)));
        assertEquals("已更换加湿器", text(again, R.id.et_warn_dealresult));
        // A handled alarm hides the handling panel.
        assertEquals(View.GONE, again.findViewById(R.id.fl_warn_deal).getVisibility());
    }

    private void openAlarmTab() throws Exception {
        main = startRobotMain();
        main.findViewById(R.id.bottom_warning).performClick();
        // 20 is the full first page; each test counts on starting from it.
        waitForRows(20);
    }

    private void waitForRows(final int n) throws Exception {
        waitFor(() -> {
            RecyclerView list = main.findViewById(R.id.swp_robot_list);
            return list != null && list.getAdapter().getItemCount() == n && list.getVisibility() == View.VISIBLE;
        });
        // Gives the list time to lay out its rows, so getChildAt finds children after the count is
        // reached.
        idle(10);
    }

    /** Opens a header's filter bar (a tap on another header while it is open first closes it) and taps a title. */
    private void pick(int header, String title) {
        // Only one header's bar can be open at once, so an open bar is closed by an extra tap
        // before the wanted header is opened.
        if (main.findViewById(R.id.rv_warn_adpter).getVisibility() == View.VISIBLE) main.findViewById(header).performClick();
        main.findViewById(header).performClick();
        idle(10);
        click(main.findViewById(R.id.rv_warn_adpter), title);
    }

    private String text(int id) {
        return text(main, id);
    }

    private List<String> rowTexts() {
        List<String> texts = new ArrayList<>();
        // Collects texts from the first row only; the filter checks rely on that row matching.
        visibleTexts(((RecyclerView) main.findViewById(R.id.swp_robot_list)).getChildAt(0), texts);
        return texts;
    }

    private static void pickDate(Dialog range, int field, int year, int month, int day) {
        range.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) find(picker.getWindow().getDecorView(), DatePicker.class)).updateDate(year, month, day);
        // Confirms by the button text OK, which is the system date dialog's positive button.
        click(picker.getWindow().getDecorView(), "OK");
    }

    /**
     * Depth-first search in pre-order: a view matching the type is returned before its children,
     * and null comes back when no view in the tree matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
