/*
 * Month calendar built from five prebuilt month pages in a ViewPager, running from two months
 * before to two months after the month current at construction. Page 2 is that month. Day
 * selections and page changes go through monthSelectListener, which rolls overflowing day and
 * month values into a valid year, 0-based month and day, stores them and forwards them to the
 * outside listener. Row and point data set on this view are pushed to every page. onMeasure sizes
 * both the pager and this view to the visible page's height.
 */
package com.oblavel.operation.maintenance.widget.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarView extends LinearLayout {
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private OnCalendarSelectListener onCalendarSelectListener;
    private OnCalendarLineViewListener onCalendarLineViewListener;

    private List<CalendarMonthView> monthViews = new ArrayList<>();
    /**
     * Anchor month for all pages: createMonthView and onPageSelected both offset from it, and
     * nothing in this class changes it.
     */
    private Calendar calendar = Calendar.getInstance();
    private ViewPager viewPager;
    private View.OnTouchListener onItemTouchListener;
    private List<CalendarDayBean> listPoints;

    /**
     * Shared by every page through setSelectAreaBean; holds the construction-time date with a
     * 0-based month.
     */
    private CalendarDayBean selectArea;

    public CalendarView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CalendarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DATE);
        selectArea = new CalendarDayBean(currentYear, currentMonth, currentDay);

        createMonthViews();

        viewPager = new ViewPager(context);
        viewPager.setAdapter(new CalendarPagerAdapter());
        viewPager.setOverScrollMode(OVER_SCROLL_NEVER);
        // Page 2 is the anchor month, since page i is built with a month offset of i − 2.
        viewPager.setCurrentItem(2);

        setOrientation(LinearLayout.VERTICAL);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Created after the pages and pager exist; onMeasure reuses it to force the pager's
        // height.
        pagerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(viewPager);
    }

    /**
     * 设置VP的Touch事件
     */
    public void setViewPagerTouchListener(View.OnTouchListener listener) {
        viewPager.setOnTouchListener(listener);
    }

    /**
     * 获取当前Page
     */
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    LinearLayout.LayoutParams pagerLayoutParams;

    /**
     * Scans every page rather than stopping at the first match. Each page whose stored year and
     * month equal the arguments becomes current, marks the day and reports it through
     * monthSelectListener, which normalizes it.
     */
    public void selectDate(int year, int month, int day) {
        for (int i = 0; i < monthViews.size(); i++) {
            CalendarMonthView calendarMonthView = monthViews.get(i);
            if (calendarMonthView.getYear() == year && calendarMonthView.getMonth() == month) {
                viewPager.setCurrentItem(i);

                calendarMonthView.selectDate(year, month, day);
                if (monthSelectListener != null) {
                    monthSelectListener.onDateSelected(calendarMonthView, year, month, day);
                }
            }
        }
    }

    /**
     * Mutates the given calendar: it moves to day 1, then rolls the day back by one, which wraps
     * within the month to its last day without changing the month. For a 30-day month this returns
     * 30.
     */
    public static int getMonthMaxDay(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * DAY_OF_WEEK is 1 for Sunday, so the result is 0–6 columns into a Sunday-first week. Callers
     * pass a calendar set to the month's first day.
     */
    private int getFirstWeekdayOffset(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private void createMonthViews() {
        monthViews.add(createMonthView(0));
        monthViews.add(createMonthView(1));
        monthViews.add(createMonthView(2));
        monthViews.add(createMonthView(3));
        monthViews.add(createMonthView(4));
    }

    private CalendarMonthView createMonthView(int index) {
        int year = calendar.get(Calendar.YEAR);
        // month can fall outside 0–11 for pages near a year edge. The lenient Calendar.set rolls
        // it into the neighbouring year for the date math, while setYearMonth receives the raw
        // value.
        int month = calendar.get(Calendar.MONTH) + (index - 2);

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.set(year, month, 1);

        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.set(year, month - 1, 1);

        // The weekday offset is read before getMonthMaxDay moves currentCalendar to the month's
        // last day.
        int firstDay = getFirstWeekdayOffset(currentCalendar);
        int maxDays = getMonthMaxDay(currentCalendar);
        int lastMaxDays = getMonthMaxDay(lastCalendar);
        CalendarMonthView calendarMonthView = new CalendarMonthView(getContext());
        calendarMonthView.setSelectAreaBean(selectArea);
        calendarMonthView.setYearMonth(year, month);
        calendarMonthView.setMonthDays(firstDay, maxDays, lastMaxDays);
        calendarMonthView.setOnCalendarSelectListener(monthSelectListener);
        calendarMonthView.setOnCalendarLineViewListener(onCalendarLineViewListener);

        // Normalizes today into currentYear, currentMonth and currentDay, against today's own page
        // only. The outer listener is still null during construction, so nothing is forwarded.
        if (index == 2) monthSelectListener.onDateSelected(calendarMonthView, currentYear, currentMonth, currentDay);
        calendarMonthView.setSelectedDay(currentDay);
        calendarMonthView.setListPoints(listPoints);
        calendarMonthView.setOnTouchListener(touchForwarder);
        return calendarMonthView;
    }

    private View.OnTouchListener touchForwarder = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (onItemTouchListener != null) {
                onItemTouchListener.onTouch(view, motionEvent);
            }
            // Returning false lets the page still handle the touch after the optional outside
            // listener has seen it.
            return false;
        }
    };


    public void setOnItemTouchListener(View.OnTouchListener listener) {
        onItemTouchListener = listener;
    }


    public void setOnCalendarLineViewListener(OnCalendarLineViewListener listener) {
        onCalendarLineViewListener = listener;
        for (CalendarMonthView monthView : monthViews) {
            monthView.setOnCalendarLineViewListener(listener);
        }
    }

    public void setListPoints(List<CalendarDayBean> listPoints) {
        // The same list instance goes to every page, and null is passed through unchanged.
        this.listPoints = listPoints;
        for (CalendarMonthView monthView : monthViews) {
            monthView.setListPoints(listPoints);
        }
    }

    /**
     * Normalizes the reported date. For example, month 11 with day maxDay + 3 becomes month 12,
     * day 3, and then year + 1, month 0. Day 0 becomes the previous month's last day. Each
     * adjustment is applied at most once.
     */
    private OnCalendarSelectListener monthSelectListener = new OnCalendarSelectListener() {
        @Override
        public void onDateSelected(CalendarMonthView monthView, int year, int month, int day) {
            int monthMaxDay = monthView.getMaxDay();
            int lastMaxDay = monthView.getLastMonthMaxDay();
            if (day > monthMaxDay) {
                month = month + 1;
                day = day - monthMaxDay;
            }
            if (day < 1) {
                month = month - 1;
                day = day + lastMaxDay;
            }
            if (month > 11) {
                year = year + 1;
                month = month - 12;
            }
            if (month < 0) {
                month = month + 12;
                year = year - 1;
            }
            currentYear = year;
            currentMonth = month;
            currentDay = day;
            if (CalendarView.this.onCalendarSelectListener != null) {
                CalendarView.this.onCalendarSelectListener.onDateSelected(monthView, year, month, day);
            }
        }
    };


    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            CalendarMonthView monthView = monthViews.get(position);

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            // On the anchor month, today is selected; on other pages, day 1 is. The month uses the
            // same position − 2 offset as createMonthView, so selectDate finds the page built with
            // that value.
            if (monthView.getYear() == year && monthView.getMonth() == month) {
                selectDate(year, month, calendar.get(Calendar.DATE));
            } else {
                selectDate(year, calendar.get(Calendar.MONTH) + (position - 2), 1);
            }
            // Resizes this view itself to the new page's height so the surrounding layout reflows.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = (int) monthView.getViewHeight();
            setLayoutParams(layoutParams);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int currentItem = getCurrentItem();
        CalendarMonthView monthView = monthViews.get(currentItem);
        final float viewHeight = monthView.getViewHeight();
        pagerLayoutParams.height = (int) viewHeight;
        viewPager.setLayoutParams(pagerLayoutParams);
        Log.d("dddd", "onMeasureHeight:" + viewHeight);

        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) viewHeight, MeasureSpec.EXACTLY);
        setMeasuredDimension(getMeasuredWidth(), MeasureSpec.getSize(heightMeasureSpec));
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener onCalendarSelectListener) {
        this.onCalendarSelectListener = onCalendarSelectListener;
        if (onCalendarSelectListener != null) {
            // Fires at once with a null month view and the stored date, so a new listener gets the
            // current selection immediately and must accept null.
            onCalendarSelectListener.onDateSelected(null, currentYear, currentMonth, currentDay);
        }
    }

    /**
     * Serves the prebuilt pages: instantiateItem attaches the existing view and destroyItem
     * detaches it. The same five views are reused, and each view is its own page key.
     */
    private class CalendarPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return monthViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            CalendarMonthView calendarMonthView = monthViews.get(position);
            container.addView(calendarMonthView);
            return calendarMonthView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

}
