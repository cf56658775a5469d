/*
 * Robolectric tests that build three activities from intents carrying their extras, drive them
 * with clicks, touches and editor actions, and check what they show and what result they return.
 * The camera test reads the device calls that the HCNetSDK singleton records in its shared done
 * list, so it clears that list first and then asserts by position. The other two tests read views,
 * the finishing state and the activity result. pagesLoaded and texts read the pager's pages and
 * the list's rows for those checks.
 */
package com.oblavel.operation.maintenance.my;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.hikvision.netsdk.HCNetSDK;
import com.oblavel.operation.maintenance.AppTestBase;
import com.oblavel.operation.maintenance.R;
import com.oblavel.operation.maintenance.api.robot.CameraListResponse;
import com.oblavel.operation.maintenance.ui.activity.CameraFullActivity;
import com.oblavel.operation.maintenance.ui.activity.CommonListActivity;
import com.oblavel.operation.maintenance.ui.activity.LookBigImageActivity;
import com.oblavel.operation.maintenance.widget.CameraView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens that an intent opens with their extras: the full-screen camera, the image viewer, the department list. */
public class OpenedScreensTest extends AppTestBase {

    /** Job 8: opened with a camera, the screen logs in to it, plays it, shows its robot's tags, its PTZ buttons send their commands, the instruction button folds them, and connecting again stops the first stream. */
    @Test
    public void cameraLogsInPlaysAndMoves() throws Exception {
        login("admin", "admin123");
        // The camera record is the first entry of the data array that the server returns for robot
        // 1001, so the screen gets the same record the camera list would give it.
        CameraListResponse.CameraInfo camera = new Gson().fromJson(JsonParser.parseString(post("getCameraList", "{\"robotId\":\"1001\"}"))
                .getAsJsonObject().getAsJsonArray("data").get(0), CameraListResponse.CameraInfo.class);
        List<String> device = HCNetSDK.getInstance().done;
        // done belongs to the process-wide HCNetSDK instance, so entries left by earlier tests
        // would otherwise shift every index used below.
        device.clear();
        ActivityController<CameraFullActivity> controller = Robolectric.buildActivity(CameraFullActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraFullActivity.class).putExtra("camreaInfo", camera)).setup();
        Activity full = controller.get();
        idle(1000);
        // Traced through the stub, the login entry is the camera's ip:port and user, and the play
        // entry is channel 1 with stream type 0. Nothing else, not even a stop, may come before
        // them.
        assertEquals(Arrays.asList("login 127.0.0.1:8000 admin", "play 1 0"), device);
        // The tags are polled rather than read once, because they appear after the stream has
        // started.
        waitFor(() -> "电量：86%".equals(text(full, R.id.tv_opearting_charge)));
        assertEquals("CO：null", text(full, R.id.tv_opearting_CO)); // robot 1001 has no CO tag, shown as its other absent tags are

        full.findViewById(R.id.iv_robot_fullyun).performClick();
        assertEquals(View.VISIBLE, full.findViewById(R.id.ll_opearting_control).getVisibility());
        // Each button gets a down and an up, and each gives one ptz entry, one with stop 0 and one
        // with stop 1. That makes 6 × 2 = 12 entries after the first two.
        for (int button : new int[]{R.id.ptz_top_btn, R.id.ptz_bottom_btn, R.id.ptz_left_btn, R.id.ptz_right_btn, R.id.iv_zoom_up, R.id.iv_zoom_down}) {
            touch(full.findViewById(button), MotionEvent.ACTION_DOWN, 10, 10);
            touch(full.findViewById(button), MotionEvent.ACTION_UP, 10, 10);
        }
        // The commands are read only once all 2 + 12 = 14 entries are in. The stub adds them to a
        // synchronized list, so they may arrive from another thread.
        waitFor(() -> device.size() == 14);
        // Because the comparison is between sets, the order of the commands is not checked. With
        // exactly twelve entries and twelve distinct expected strings, each command must still
        // appear exactly once.
        assertEquals(new TreeSet<>(Arrays.asList("ptz 21 0", "ptz 21 1", "ptz 22 0", "ptz 22 1", "ptz 23 0", "ptz 23 1", "ptz 24 0", "ptz 24 1",
                "ptz 11 0", "ptz 11 1", "ptz 12 0", "ptz 12 1")), new TreeSet<>(device.subList(2, 14)));
        full.findViewById(R.id.iv_opeart_fullinstruction).performClick(); // the commands have loaded: the PTZ panel folds
        assertEquals(View.GONE, full.findViewById(R.id.ll_opearting_control).getVisibility());
        ((CameraView) full.findViewById(R.id.cv_robot_camera)).connect(camera);
        idle(1000);
        // Destroying the activity must stop the second stream, which gives the last stop.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("stop", "login 127.0.0.1:8000 admin", "play 1 0", "stop"), device.subList(14, device.size()));
    }

    /** Job 9: opened with images and a start position, the viewer shows that image and its position, pages, and a tap closes it; it opens without images too. */
    @Test
    public void imageViewerShowsPositionAndPages() throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        // The query makes three distinct URLs for the same image.
        for (int i = 1; i <= 3; i++) urls.add(server.getBaseUrl() + "media/pic.png?" + i);
        final Activity look = Robolectric.buildActivity(LookBigImageActivity.class, new Intent(RuntimeEnvironment.getApplication(), LookBigImageActivity.class)
                .putStringArrayListExtra("imgUrls", urls).putExtra("startPos", 1)).setup().get();
        final ViewPager pager = look.findViewById(R.id.vp_image);
        // startPos 1 selects the second page. The indicator shows position + 1 over the count,
        // here 2/3.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(look, R.id.image_indicator));
        waitFor(() -> pagesLoaded(pager));

        // The drag runs leftward from 20 px inside the right edge to 20 px from the left, in 40 px
        // moves, which turns to the next page: position 1 becomes 2.
        int w = pager.getWidth();
        touch(pager, MotionEvent.ACTION_DOWN, w - 20, 300);
        for (int x = w - 20; x > 20; x -= 40) touch(pager, MotionEvent.ACTION_MOVE, x, 300);
        touch(pager, MotionEvent.ACTION_UP, 20, 300);
        idle(1000);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", text(look, R.id.image_indicator));
        // A swipe, unlike a tap, must not close the viewer.
        assertFalse(look.isFinishing());
        waitFor(() -> pagesLoaded(pager));

        // A down and an up at the same point with no move between them is a tap, and it finishes
        // the activity.
        touch(pager, MotionEvent.ACTION_DOWN, 100, 300);
        touch(pager, MotionEvent.ACTION_UP, 100, 300);
        assertTrue(look.isFinishing());
        assertFalse(Robolectric.buildActivity(LookBigImageActivity.class).setup().get().isFinishing()); // opened with no images
    }

    /** Job 10: the client list asks for nothing; with no type the list shows the server's departments, filters them by the search text and answers the pick with 23, Id and Name. */
    @Test
    public void departmentListFiltersAndAnswersPick() throws Exception {
        login("admin", "admin123");
        Activity clients = Robolectric.buildActivity(CommonListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommonListActivity.class)
                .putExtra("type", "client")).setup().get();
        // With type client the title is set, yet no request is made, so the latest Robolectric
        // dialog is still null.
        assertEquals("选择客户", text(clients, R.id.tv_head_title));
        assertNull(ShadowDialog.getLatestDialog()); // no list is asked for, so no loading dialog waits on one
        final Activity list = Robolectric.buildActivity(CommonListActivity.class).setup().get();
        final RecyclerView rows = list.findViewById(R.id.rv_common_list);
        // The five departments arrive asynchronously. The list is read only once the adapter holds
        // all five and the RecyclerView is shown.
        waitFor(() -> rows.getAdapter().getItemCount() == 5 && rows.getVisibility() == View.VISIBLE);
        assertEquals("选择机构", text(list, R.id.tv_head_title));
        EditText search = list.findViewById(R.id.et_common_text);
        // The test fires the search action after each setText. Three of the five names contain the
        // search text.
        search.setText("数据中心");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(10);
        assertEquals(Arrays.asList("上海数据中心", "杭州数据中心", "北京数据中心"), texts(rows));
        // An empty search brings back all five rows in their first order.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(10);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("华东运维中心", texts(rows).get(0));

        // The third row of the restored list is picked. Its Id and Name come back in the result
        // intent with result code 23.
        rows.getChildAt(2).performClick();
        assertTrue(list.isFinishing());
        assertEquals(23, shadowOf(list).getResultCode());
        assertEquals("102", shadowOf(list).getResultIntent().getStringExtra("Id"));
        assertEquals("杭州数据中心", shadowOf(list).getResultIntent().getStringExtra("Name"));
    }

    /** Whether the pages the pager holds (the one in view and its neighbours) show their images, loaded. */
    private static boolean pagesLoaded(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (!loaded(pager.getChildAt(i).findViewById(R.id.image))) return false;
        }
        // A pager with no children would pass the loop unchecked, so it counts as not loaded.
        return pager.getChildCount() > 0;
    }

    /**
     * Only the rows the RecyclerView has laid out are read, in layout order. So indices here match
     * getChildAt, not adapter positions.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) visibleTexts(group.getChildAt(i), texts);
        return texts;
    }
}
