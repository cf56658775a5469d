/*
 * Wraps a CalendarView, inflated from view_nodata_calendar together with two text views, and adds
 * that layout as its only child. Listener setters pass straight through to the inner CalendarView.
 * Until setOnSuperViewPagerTouchListener is called, the calendar's ViewPager has a touch listener
 * that returns false, so every touch falls through to the pager's own handling.
 */
package com.oblavel.operation.maintenance.widget.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavel.operation.maintenance.R;

/**
 * 没有数据的日历
 */
public class CalendarNoDataView extends RelativeLayout {
    /**
     * Set from the inflated layout in initViews, which every constructor runs.
     */
    CalendarView calendarView;
    TextView leftTextView;
    TextView rightTextView;
    private OnTouchListener superTouchListener;
    private boolean flagOne = false;
    private boolean flagTwo = false;
    private boolean flagThree = false;
    private boolean flagFour = false;

    /**
     * Gives callers direct access to the inner calendar for anything the pass-through setters do
     * not cover.
     */
    public CalendarView getCalendarView() {
        return calendarView;
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_nodata_calendar, null);
        calendarView = view.findViewById(R.id.calendarView);
        leftTextView = view.findViewById(R.id.leftTextView);
        rightTextView = view.findViewById(R.id.rightTextView);
        // Installed at once so the pager has a listener from the start; it consumes nothing.
        calendarView.setViewPagerTouchListener(noopTouchListener);
        addView(view);
    }

    /**
     * 设置外部ViewPager的触摸监听
     */
    public void setOnSuperViewPagerTouchListener(OnTouchListener superTouchListener) {
        this.superTouchListener = superTouchListener;
        // Replaces the no-op listener of the inner calendar's ViewPager. The stored field is not
        // read anywhere else here.
        calendarView.setViewPagerTouchListener(superTouchListener);
    }

    /**
     * 点击选中某个具体日期
     */
    public void setOnCalendarSelectListener(OnCalendarSelectListener calendarSelectListener) {
        // Date taps in the inner calendar go straight to the given listener, with nothing handled
        // in this view.
        calendarView.setOnCalendarSelectListener(calendarSelectListener);

    }

    /**
     * 设置自定义的线
     */
    public void setOnCalendarLineViewListener(OnCalendarLineViewListener lineViewListener) {
        calendarView.setOnCalendarLineViewListener(lineViewListener);
    }

    /**
     * 不消费任何触摸事件的监听
     */
    private OnTouchListener noopTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    public CalendarNoDataView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public CalendarNoDataView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CalendarNoDataView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
