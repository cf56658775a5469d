/*
 * Wraps an inflated layout in which a calendar sits above a content area inside a vertical
 * ScrollView, with a title strip that can pin one calendar row. When the calendar reports a row
 * and its anchor point, the row is moved into the title strip. Scrolling past the anchor's y shows
 * that strip. Lifting the finger snaps the scroll either back to the top or to the collapsed
 * offset. onDraw stretches the content area so that the collapsed offset can be reached.
 */
package com.oblavel.operation.maintenance.widget.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.oblavel.operation.maintenance.R;

import java.util.List;

public class CalendarScrollView extends FrameLayout {

    private ScrollView scrollView;
    private PointF lineAnchorPoint;
    private View lineView;
    private FrameLayout titleLayout;
    private FrameLayout contentLayout;
    CalendarNoDataView calendarNoDataView;

    public CalendarScrollView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CalendarScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CalendarScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 获取日历
     */
    public CalendarView getCalendarView() {
        // Returns null when the inflated layout gave no calendar container; otherwise delegates to
        // it.
        return calendarNoDataView == null ? null : calendarNoDataView.getCalendarView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs on every draw, after child sizes are known; initView's setWillNotDraw(false) is
        // what lets it run at all.
        adjustContentHeight();
    }

    private void adjustContentHeight() {
        int titleHeight = titleLayout.getHeight();
        int viewportHeight = scrollView.getHeight();
        // Grows the content area so that title plus content fill the viewport. For example, a
        // viewport of 1000, a title of 100 and content of 400 give a minimum height of 900. Taller
        // content is left alone.
        if (contentLayout.getHeight() + titleHeight < viewportHeight) {
            contentLayout.setMinimumHeight(viewportHeight - titleHeight);
        }
    }

    public FrameLayout getContentLayout() {
        return contentLayout;
    }


    public void setOnCalendarSelectListener(OnCalendarSelectListener onCalendarSelectListener) {
        calendarNoDataView.setOnCalendarSelectListener(onCalendarSelectListener);
    }

    /**
     * Set点
     */
    public void setPoints(List<CalendarDayBean> points) {
        // Passes through to the calendar, which hands the same list to every month page.
        calendarNoDataView.getCalendarView().setListPoints(points);
    }

    /**
     * 初始化布局
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        // FrameLayout skips onDraw by default; without this call, adjustContentHeight would never
        // be invoked.
        setWillNotDraw(false);
        View noData = LayoutInflater.from(context).inflate(R.layout.item_scroll_calendar, null);
        calendarNoDataView = (CalendarNoDataView) noData.findViewById(R.id.calendarView);
        titleLayout = (FrameLayout) noData.findViewById(R.id.titleLayout);
        contentLayout = (FrameLayout) noData.findViewById(R.id.frameLayout);
        scrollView = (ScrollView) noData.findViewById(R.id.scrollView);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        calendarNoDataView.setOnCalendarLineViewListener(new OnCalendarLineViewListener() {
            @Override
            public void onLineView(CalendarMonthView.ItemLineView line, PointF anchor) {
                // Keeps the row and its anchor for the scroll listener and for setLineCanClick.
                // The strip is emptied first so it holds only the latest row.
                lineView = line;
                lineAnchorPoint = anchor;
                titleLayout.removeAllViews();
                titleLayout.addView(line);
                if (lineCanClick)
                    line.setOnClickListener(null);
                else
                    line.setOnClickListener(lineClickListener);
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    int point = scrollView.getScrollY();
                    // Snap rule: with a calendar of 600 and a title of 100, distance is 500.
                    // Releasing at 300 scrolls to 500, and releasing at 200 scrolls to the top. At
                    // exactly 0, at 250, or at 500 and beyond, nothing snaps and the event is
                    // passed on.
                    int distance = calendarNoDataView.getHeight() - titleLayout.getHeight();
                    if (point > distance / 2 && point < distance) {
                        scrollView.smoothScrollTo(0, distance);
                        // Returning true keeps the ScrollView's own handling of this release from
                        // running.
                        return true;
                    } else if (point < distance / 2 && point > 0) {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        return true;
                    }
                }
                return false;
            }
        });

        // Scroll-change callbacks exist only from API 23; below that, the title strip's visibility
        // is never toggled here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Shows the pinned row only once the scroll offset passes the row's anchor y.
                    // The strip stays hidden while no row has been reported.
                    if (lineAnchorPoint != null && scrollView.getScrollY() > lineAnchorPoint.y) {
                        titleLayout.setVisibility(View.VISIBLE);
                    } else {
                        titleLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
        addView(noData);
    }

    /**
     * Also read in onLineView, so the choice applies to rows reported later too.
     */
    private boolean lineCanClick = false;
    public void setLineCanClick(boolean lineCanClick) {
        this.lineCanClick = lineCanClick;
        // true removes the row's click listener; false installs lineClickListener.
        if (lineView != null) {
            if (lineCanClick)
                lineView.setOnClickListener(null);
            else
                lineView.setOnClickListener(lineClickListener);
        }
    }

    private View.OnClickListener lineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Scrolls back to offset 0, the top of the calendar.
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    };
}
