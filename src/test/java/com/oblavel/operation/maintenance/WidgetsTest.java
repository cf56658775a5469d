/*
 * Robolectric checks for standalone widgets, run with a plain Application and a bare Activity.
 * Each view is either given an exact size with size(), or set as the content and run on the main
 * looper. The test then checks its layout, touch forwarding, callbacks or drawing. A shared 320 by
 * 470 bitmap canvas serves draws whose pixels are not examined.
 */
package com.oblavel.operation.maintenance;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblavel.operation.maintenance.utils.screenadapter.ScreenUtil;
import com.oblavel.operation.maintenance.utils.screenadapter.UIRelativeLayout;
import com.oblavel.operation.maintenance.view.RecyclerDividerDecoration;
import com.oblavel.operation.maintenance.widget.CustomImageView;
import com.oblavel.operation.maintenance.widget.FlowLayout;
import com.oblavel.operation.maintenance.widget.calendar.CalendarNoDataView;
import com.oblavel.operation.maintenance.widget.calendar.CalendarScrollView;
import com.oblavel.operation.maintenance.widget.calendar.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Widgets that no screen's layout uses yet, measured, laid out and drawn on their own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {
    private Activity activity;
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));

    @Before
    public void startActivity() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    private static void size(View view, int width, int height) {
        // Exact measure specs, then a layout at the origin, give the view that size without a
        // parent.
        view.measure(makeMeasureSpec(width, EXACTLY), makeMeasureSpec(height, EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void flowLayoutTakesPlainChildrenInsideAScroll() {
        FlowLayout flow = new FlowLayout(activity);
        TextView tag = new TextView(activity);
        tag.setText("标签");
        flow.addView(tag);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(flow);
        // ScrollView measures its child with an unspecified height, so this checks that FlowLayout
        // handles that mode; one tag must make the flow exactly one tag tall.
        size(scroll, 320, 470);
        assertTrue(tag.getMeasuredHeight() > 0);
        assertEquals(tag.getMeasuredHeight(), flow.getMeasuredHeight());
    }

    @Test
    public void screenScaledLayoutKeepsMatchParent() {
        // Initialises ScreenUtil with this activity before the UIRelativeLayout is built.
        ScreenUtil.getInstance(activity);
        UIRelativeLayout layout = new UIRelativeLayout(activity);
        View child = new View(activity);
        layout.addView(child, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        size(layout, 300, 400);
        // A MATCH_PARENT child must come out at the parent's 300 by 400.
        assertEquals(300, child.getWidth());
        assertEquals(400, child.getHeight());
    }

    @Test
    public void calendarPassesDragsToThePagerListener() {
        CalendarNoDataView calendar = new CalendarNoDataView(activity);
        final List<View> touched = new ArrayList<>();
        calendar.setOnSuperViewPagerTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touched.add(v);
                return false;
            }
        });
        activity.setContentView(calendar);
        AppTestBase.idle(10);
        // A drag from x 300 to 20 at a fixed height, with 13 moves in 20 px steps, acts as a
        // horizontal swipe.
        AppTestBase.touch(calendar, MotionEvent.ACTION_DOWN, 300, 60);
        for (int x = 280; x > 20; x -= 20) AppTestBase.touch(calendar, MotionEvent.ACTION_MOVE, x, 60);
        AppTestBase.touch(calendar, MotionEvent.ACTION_UP, 20, 60);
        // Only the last recorded view is checked: by the end of the drag, the listener must be
        // getting events from a ViewPager.
        assertTrue(touched.get(touched.size() - 1) instanceof ViewPager);
    }

    /** Today stays today on the 29th to the 31st too, beside pages of shorter months. */
    @Test
    public void calendarStartsOnToday() {
        Calendar today = Calendar.getInstance();
        final int[] reported = new int[3];
        // The listener must fire inside setOnCalendarSelectListener, since nothing else runs
        // before the assertion; the month reported is 0-based, like Calendar.MONTH.
        new CalendarView(activity).setOnCalendarSelectListener((view, year, month, day) -> {
            reported[0] = year;
            reported[1] = month;
            reported[2] = day;
        });
        assertArrayEquals(new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE)}, reported);
    }

    @Test
    public void calendarScrollSettlesItsContentHeight() {
        CalendarScrollView scroll = new CalendarScrollView(activity);
        activity.setContentView(scroll);
        // Three rounds of idle and draw let layouts requested during drawing run and settle.
        for (int i = 0; i < 3; i++) {
            AppTestBase.idle(10);
            scroll.draw(canvas);
        }
        // No pending layout request on the content after that means its height has stopped
        // changing.
        assertFalse(scroll.getContentLayout().isLayoutRequested());
    }

    @Test
    public void dividerReservesTheGapItPaints() {
        RecyclerView list = new RecyclerView(activity);
        // A horizontal list of 100 px items; the 3 px gap expected below comes from the
        // decoration's third argument.
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.addItemDecoration(new RecyclerDividerDecoration(activity, LinearLayoutManager.VERTICAL, 3, Color.RED));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(100, -1));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        size(list, 320, 100);
        assertEquals(100, list.getChildAt(0).getRight());
        // The first item ends at 100 and the second starts at 103, so the decoration's item offset
        // equals the 3 px it paints.
        assertEquals(103, list.getChildAt(1).getLeft());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundImageDrawsTextAndNoSize() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Draws the text 8 on a 100 px view. Native graphics mode makes real pixels readable, and
        // dark pixels are counted in the central 20 by 20 square.
        CustomImageView text = new CustomImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.view_width, "100px").addAttribute(R.attr.view_height, "100px").addAttribute(R.attr.text, "8").build());
        size(text, 100, 100);
        text.draw(new Canvas(bitmap));
        int dark = 0;
        for (int x = 40; x < 60; x++) for (int y = 40; y < 60; y++) if (bitmap.getPixel(x, y) == Color.BLACK) dark++;
        // Some but not all of the 400 central pixels are black, which means a glyph was drawn
        // there and not a blank or a solid fill.
        assertTrue(dark > 0 && dark < 400);

        CustomImageView plain = new CustomImageView(activity);
        // A view with no size attributes, laid out at 0 by 0, must draw without throwing.
        size(plain, 0, 0);
        plain.draw(canvas);
    }
}
