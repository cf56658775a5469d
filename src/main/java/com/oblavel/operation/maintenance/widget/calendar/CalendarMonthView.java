/*
 * Draws one month as a grid of seven columns. Each cell holds a day number, with a dot under days
 * found in listPoints, separate paints for today and for the weekend columns, and a filled circle
 * behind the selected day. Callers set the month through setYearMonth and setMonthDays before the
 * first measure or draw, because weekCount and the tap rectangles in selectAreas are computed once
 * and then reused. A tap works in two steps: onTouchEvent stores the touch position, then the
 * click listener finds the cell rectangle that holds it, updates selectArea and selectedDay, and
 * notifies selectListener. Each draw also hands the selected row to the nested ItemLineView, which
 * can draw that row on its own.
 */
package com.oblavel.operation.maintenance.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.oblavel.operation.maintenance.common.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * This is Calendar of month view.
 *
 */

public class CalendarMonthView extends View {

    private final int daysPerWeek = 7;
    private Paint todayPaint;
    private Paint weekendPaint;
    private Paint dayPaint;
    private Paint selectedTextPaint;
    private Paint circlePaint;
    private Paint gradientPaint;
    private Paint markPaint;
    private Paint whitePaint;
    private float textSize = 40;
    private float textHeight = 0;
    private float viewWidth = 0;
    private float cellWidth = 0;
    private float rowHeight = 50;

    private List<CalendarDayBean> listPoints;
    /**
     * Number of blank cells before day 1; the day in a cell is column + 1 + row * 7 -
     * firstDayOffset, so with 2 the first row starts at column 2.
     */
    private int firstDayOffset = 2;
    private int maxDay = 31;
    private int lastMonthMaxDay = 30;
    private int year;
    private int month;
    /**
     * -100 never equals a day from 1 to maxDay, so no day shows as selected until one is set.
     */
    private int selectedDay = -100;
    /**
     * 0 means not computed yet; onDraw and getViewHeight fill it once from calculateWeekCount.
     */
    int weekCount = 0;
    private Calendar today;
    private OnCalendarSelectListener selectListener;
    private OnCalendarLineViewListener lineViewListener;
    private ItemLineView itemLineView;
    /**
     * Bean shared with the caller through setSelectAreaBean. Taps and selectDate write the chosen
     * year, month and day into it, and onDraw highlights a day only while its year and month match
     * this view.
     */
    private CalendarDayBean selectArea;
    /**
     * Tap rectangles for each day of the month, built on the first draw and searched by the click
     * listener.
     */
    private List<CalendarDayBean> selectAreas = new ArrayList<>();
    /**
     * Position of the latest touch, written by onTouchEvent and read when the click fires.
     */
    private float touchX = 0;
    private float touchY = 0;
    private PointF selectedPoint;


    public CalendarMonthView(Context context) {
        super(context);
        initPaints(context);
    }

    public CalendarMonthView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public CalendarMonthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * 选中日期
     */
    public void setSelectAreaBean(CalendarDayBean calendarBean) {
        selectArea = calendarBean;
    }

    /**
     * 当前月有多少周
     */
    private int calculateWeekCount() {
        // Rows needed for the offset plus the days, rounded up. For example, 31 days with offset 2
        // give 33 cells, and 33 / 7 = 4 remainder 5, so 5 rows; 28 days with offset 0 give exactly
        // 4.
        int count = (maxDay + firstDayOffset) / daysPerWeek + 1;
        return (maxDay + firstDayOffset) % daysPerWeek == 0 ? (maxDay + firstDayOffset) / daysPerWeek : count;
    }

    /**
     * 获取ItemLineView
     */
    public ItemLineView getItemLineView() {
        return itemLineView;
    }

    /**
     * 获取每一项的高度
     */
    public float getItemHeight() {
        return textHeight + rowHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int selectedRowIndex = -1;

        // Cell width is taken from the width at the first draw and then kept, so a later size
        // change does not rescale the grid.
        if (viewWidth == 0) {
            viewWidth = getWidth();
            cellWidth = viewWidth / daysPerWeek;
        }
        if (weekCount == 0) {
            weekCount = calculateWeekCount();
        }
        // 记录每一天的点击区域
        if (selectAreas == null || selectAreas.size() == 0) {
            // Each rectangle spans rowHeight above and below its row's text band. Rows repeat
            // every textHeight + rowHeight, so neighbouring rows overlap when rowHeight is larger
            // than textHeight, and the earlier row wins in the click search. For example, with
            // textHeight 50 and rowHeight 50, row 1 runs from 50 * 2 + 50 - 50 = 100 to 200.
            for (int weekNumber = 0; weekNumber < weekCount; weekNumber++) {
                for (int dayOfWeek = 0; dayOfWeek < daysPerWeek; dayOfWeek++) {
                    int dayNumber = (dayOfWeek + 1) + (weekNumber * daysPerWeek) - (firstDayOffset);
                    if (dayNumber > maxDay || dayNumber < 1) {

                        continue;
                    }
                    CalendarDayBean calendarBean = new CalendarDayBean(cellWidth * dayOfWeek, (textHeight) * (weekNumber + 1) + (rowHeight) * weekNumber - rowHeight, cellWidth * dayOfWeek + cellWidth, (textHeight) * (weekNumber + 1) + (rowHeight) * weekNumber + rowHeight);
                    calendarBean.setDay(dayNumber);
                    calendarBean.setYear(year);
                    calendarBean.setMonth(month);

                    selectAreas.add(calendarBean);
                }
            }
        }

        for (int weekNumber = 0; weekNumber < weekCount; weekNumber++) {
            for (int dayOfWeek = 0; dayOfWeek < daysPerWeek; dayOfWeek++) {
                // 记录日期
                int dayNumber = (dayOfWeek + 1) + (weekNumber * daysPerWeek) - (firstDayOffset);
                Paint pMark = markPaint;
                Paint pText = dayPaint;
                // 设置周末日期颜色
                if (dayOfWeek == 0 || dayOfWeek == 6) {
                    pText = weekendPaint;
                }
                // 设置今天日期的颜色
                if (today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month && today.get(Calendar.DAY_OF_MONTH) == dayNumber) {
                    // Today's paint replaces the weekend paint, and a selected day replaces both
                    // further down.
                    pMark = todayPaint;
                    pText = todayPaint;
                }

                // 不在本月的日期范围内
                if (dayNumber > maxDay || dayNumber < 1) {
                    continue;
                }
                float textWidth = pText.measureText(dayNumber + "");

                // 选中设置颜色
                if (selectArea != null && selectArea.getYear() == year && selectArea.getMonth() == month) {
                    if (selectedDay == dayNumber) {
                        // Top-left corner of the selected row, passed with itemLineView to
                        // lineViewListener on every draw that shows a selection.
                        selectedPoint = new PointF(cellWidth * dayOfWeek, (textHeight) * weekNumber + (rowHeight) * weekNumber);
                        if (lineViewListener != null) {
                            lineViewListener.onLineView(itemLineView, selectedPoint);
                        }
                        pMark = whitePaint;
                        pText = selectedTextPaint;

                        // The circle has radius rowHeight and is centred a quarter of the text
                        // height above the middle of the row band.
                        canvas.drawCircle(cellWidth * dayOfWeek + cellWidth / 2, (textHeight) * (weekNumber + 1) + (rowHeight) * weekNumber + rowHeight / 2 - textHeight / 4, rowHeight, getSelectedCirclePaint(dayNumber));
                        selectedRowIndex = weekNumber;
                    }
                }

                float textX = cellWidth * dayOfWeek + cellWidth / 2 - textWidth / 2;
                // textY is the text baseline, rowHeight / 2 below where the row band begins at
                // textHeight * (row + 1) + rowHeight * row.
                float textY = (textHeight) * (weekNumber + 1) + (rowHeight) * weekNumber + rowHeight / 2;

                // 现在当前点是否有数据
                if (hasListPoint(year, month, dayNumber)) {
                    // The data dot has radius 5 and sits rowHeight / 3 below the baseline, centred
                    // under the number.
                    canvas.drawCircle(textX + textWidth / 2, textY + rowHeight / 3, 5, pMark);

                }
                canvas.drawText(dayNumber + "", textX, textY, pText);
            }
        }
        if (selectedRowIndex != -1) {
            // Passing the row on each draw invalidates the line view, which then redraws just this
            // row and rebuilds its tap rectangles.
            itemLineView.setRowIndex(selectedRowIndex);
        }
    }

    /**
     * Uses a fresh Calendar rather than the cached today field. A selected day that is today gets
     * the gradient paint; any other selected day gets the plain circle.
     */
    private Paint getSelectedCirclePaint(int dayNumber) {
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month && calendar.get(Calendar.DAY_OF_MONTH) == dayNumber) {
            return gradientPaint;
        }
        return circlePaint;

    }

    /**
     * @param listPoints a list of calendar data, it shows some mark below the day
     */
    public void setListPoints(List<CalendarDayBean> listPoints) {
        this.listPoints = listPoints;
    }

    /**
     * Linear scan of listPoints that matches year, month and day; returns false when no list was
     * set.
     */
    private boolean hasListPoint(int year, int month, int day) {
        if (listPoints == null) {
            return false;
        }
        for (CalendarDayBean point : listPoints) {
            if ((point.getYear() ==
                    year) && (point.getMonth() == month) && (point.getDay() == day)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Neither this nor setMonthDays redraws or clears weekCount and selectAreas, so the values
     * take effect only if set before the first measure and draw.
     */
    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public void setSelectedDay(int selectedDay) {
        this.selectedDay = selectedDay;
        invalidate();
    }

    /**
     * firstDayWeek becomes firstDayOffset, the count of blank cells before day 1; lastMonthMaxDay
     * is only stored and returned.
     */
    public void setMonthDays(int firstDayWeek, int maxDays, int lastMonthMaxDay) {
        this.firstDayOffset = firstDayWeek;
        this.maxDay = maxDays;
        this.lastMonthMaxDay = lastMonthMaxDay;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The coordinates are saved before super handles the event, so when the click fires on
        // release they hold the release position.
        touchX = event.getX();
        touchY = event.getY();
        return super.onTouchEvent(event);
    }

    /**
     * 选中日期
     */
    public void selectDate(int year, int month, int dayOfMonth) {
        // A date outside this view's year and month is ignored, with no callback.
        if (year == this.year && month == this.month) {
            if (selectArea != null) {
                selectedDay = dayOfMonth;
                selectArea.setYear(year);
                selectArea.setMonth(month);
                selectArea.setDay(selectedDay);
            }

            // Triggers the redraw that moves the highlight.
            setSelectedDay(dayOfMonth);

            if (selectListener != null) {
                selectListener.onDateSelected(this, year, month, dayOfMonth);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) getViewHeight(), MeasureSpec.EXACTLY));
    }

    /**
     * Height of all rows plus half a row of bottom space. For example, 5 rows with rowHeight 50
     * and textHeight 50 give 100 * 5 + 25 = 525.
     */
    public float getViewHeight() {
        if (weekCount == 0) {
            weekCount = calculateWeekCount();
        }
        return (rowHeight + textHeight) * weekCount + rowHeight / 2;
    }

    private void initPaints(Context context) {
        // today is captured once here, so the today highlight stays on this date for the life of
        // the view.
        today = Calendar.getInstance();

        itemLineView = new ItemLineView(context);
        TextView textView = new TextView(context);
        // select today's date color
        textSize = textView.getPaint().getTextSize();
        todayPaint = new Paint();
        todayPaint.setColor(Color.parseColor("#3C7FE7"));
        todayPaint.setTextSize(textSize);
        todayPaint.setTypeface(Typeface.DEFAULT_BOLD);
        todayPaint.setAntiAlias(true);
        todayPaint.setFakeBoldText(true);

        // weekend date color
        weekendPaint = new Paint();
        weekendPaint.setColor(Color.parseColor("#999999"));
        weekendPaint.setTextSize(textSize);
        weekendPaint.setTypeface(Typeface.DEFAULT);
        weekendPaint.setAntiAlias(true);
        weekendPaint.setFakeBoldText(true);

        //date color
        dayPaint = new Paint();
        dayPaint.setColor(Color.parseColor("#999999"));
        dayPaint.setTextSize(textSize);
        dayPaint.setTypeface(Typeface.DEFAULT);
        dayPaint.setAntiAlias(true);
        dayPaint.setFakeBoldText(true);

        //selected day color
        selectedTextPaint = new Paint();
        selectedTextPaint.setColor(Color.WHITE);
        selectedTextPaint.setTextSize(textSize);
        selectedTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setFakeBoldText(true);

        // mark color
        markPaint = new Paint();
        markPaint.setColor(Color.parseColor("#3C7FE7"));
        markPaint.setAntiAlias(true);

        whitePaint = new Paint();
        whitePaint.setColor(Color.parseColor("#FFFFFF"));
        whitePaint.setAntiAlias(true);

        // circle color
        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#3C7FE7"));
        circlePaint.setAntiAlias(true);

        gradientPaint = new Paint();
        // The shader spans rowHeight * 2 vertically in canvas coordinates and mirrors beyond that.
        Shader mShader = new LinearGradient(0, 0, 0, rowHeight * 2, Color.parseColor("#3C7FE7"), Color.parseColor("#3C7FE7"), Shader.TileMode.MIRROR);
        gradientPaint.setShader(mShader);
        gradientPaint.setAntiAlias(true);

        Paint.FontMetrics fm = dayPaint.getFontMetrics();
        // Full line height from the font metrics; it sets the vertical spacing of every row and of
        // the tap rectangles.
        textHeight = fm.bottom - fm.top;

        // Setting a click listener also makes the view clickable, so onTouchEvent delivers the
        // clicks that drive selection.
        setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            for (CalendarDayBean calendarBean : selectAreas) {
                // Edges are exclusive and the loop stops at the first rectangle that holds the
                // touch; a touch outside every rectangle selects nothing.
                if (touchX > calendarBean.getLeft() && touchX < calendarBean.getRight() && touchY > calendarBean.getTop() && touchY < calendarBean.getBottom()) {
                    if (selectArea != null) {
                        selectArea.setYear(year);
                        selectArea.setMonth(month);
                        selectArea.setDay(calendarBean.getDay());
                    }

                    setSelectedDay(calendarBean.getDay());
                    if (selectListener != null) {
                        // The reported year and month come from the rectangle, that is, the values
                        // that were set when selectAreas was built.
                        selectListener.onDateSelected(CalendarMonthView.this, calendarBean.getYear(), calendarBean.getMonth(), calendarBean.getDay());
                    }
                    break;
                }
            }
        }
    };

    /**
     * set CalendarSelectListener to get the date which is selected
     *
     * @param selectListener Listener of getting selected date
     */
    protected void setOnCalendarSelectListener(OnCalendarSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * 设置自定义线的监听
     */
    protected void setOnCalendarLineViewListener(OnCalendarLineViewListener lineViewListener) {
        this.lineViewListener = lineViewListener;
    }

    /**
     * 获取当前年
     */
    public int getYear() {
        return year;
    }

    /**
     * 获取当前月
     */
    public int getMonth() {
        return month;
    }

    /**
     * 获取当前月的天数
     */
    public int getMaxDay() {
        return maxDay;
    }


    /**
     * 获取上一个月的天数
     */
    public int getLastMonthMaxDay() {
        return lastMonthMaxDay;
    }

    /**
     * 自定义的线
     */
    public class ItemLineView extends View {
        /**
         * Draws only the row at rowIndex, using the outer view's paints, sizes, month and
         * selection. Its own tap rectangles in lineAreas are rebuilt on each draw and cleared by
         * invalidate. touchX and touchY hold its latest touch, as in the outer view.
         */
        float touchX;
        float touchY;

        /**
         * Click listener set from outside; when it is present, it replaces the built-in day hit
         * test.
         */
        private View.OnClickListener userClickListener;
        private int rowIndex = -1;
        private List<CalendarDayBean> lineAreas = new ArrayList<>();


        public ItemLineView(Context context) {
            super(context);
            // The internal listener is registered through super because this class's
            // setOnClickListener only stores the caller's listener.
            super.setOnClickListener(internalClickListener);
        }

        @Override
        public void setOnClickListener(@Nullable OnClickListener l) {
            userClickListener = l;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            touchX = event.getX();
            touchY = event.getY();
            return super.onTouchEvent(event);
        }

        private OnClickListener internalClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userClickListener == null) {
                    for (CalendarDayBean calendarBean : lineAreas) {
                        if (touchX > calendarBean.getLeft() && touchX < calendarBean.getRight() && touchY > calendarBean.getTop() && touchY < calendarBean.getBottom()) {
                            if (selectArea != null) {
                                selectArea.setYear(year);
                                selectArea.setMonth(month);
                                selectArea.setDay(calendarBean.getDay());
                            }

                            setSelectedDay(calendarBean.getDay());
                            if (selectListener != null) {
                                selectListener.onDateSelected(CalendarMonthView.this, calendarBean.getYear(), calendarBean.getMonth(), calendarBean.getDay());
                            }
                            break;
                        }
                    }
                } else {
                    userClickListener.onClick(v);
                }
            }
        };

        @Override
        public void invalidate() {
            super.invalidate();
            // onDraw refills lineAreas, so clearing the list here lets the next draw start from an
            // empty list.
            lineAreas.clear();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // -1 means no selected row yet, so nothing is drawn.
            if (rowIndex == -1) {
                return;
            }
            for (int dayOfWeek = 0; dayOfWeek < daysPerWeek; dayOfWeek++) {
                // 记录日期
                int dayNumber = (dayOfWeek + 1) + (rowIndex * daysPerWeek) - (firstDayOffset);
                Paint pMark = markPaint;
                Paint pText = dayPaint;
                // 设置周末日期颜色
                if (dayOfWeek == 0 || dayOfWeek == 6) {
                    pText = weekendPaint;
                }
                // 设置今天日期的颜色
                if (today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month && today.get(Calendar.DAY_OF_MONTH) == dayNumber) {
                    pMark = todayPaint;
                    pText = todayPaint;
                }

                // 不在本月的日期范围内
                if (dayNumber > maxDay || dayNumber < 1) {

                    continue;
                }

                // These rectangles are in the line view's own coordinates: rowHeight above and
                // below textHeight, with no row offset.
                CalendarDayBean calendarBean = new CalendarDayBean(cellWidth * dayOfWeek, textHeight - rowHeight, cellWidth * dayOfWeek + cellWidth, textHeight + rowHeight);
                calendarBean.setDay(dayNumber);
                calendarBean.setYear(year);
                calendarBean.setMonth(month);
                lineAreas.add(calendarBean);
                float textWidth = pText.measureText(dayNumber + "");
                // 设置选中的日期颜色
                if (selectedDay == dayNumber) {
                    pMark = whitePaint;
                    pText = selectedTextPaint;
                    canvas.drawCircle(cellWidth * dayOfWeek + cellWidth / 2, rowHeight + rowHeight / 2 - textHeight / 4, rowHeight, getSelectedCirclePaint(dayNumber));

                }
                float textX = cellWidth * dayOfWeek + cellWidth / 2 - textWidth / 2;
                // The baseline is fixed at 1.5 * rowHeight because only one row is shown.
                float textY = rowHeight / 2 + rowHeight;
                Logger.debug("CalendarMonthView", "" + hasListPoint(year, month, dayNumber));
                // 现在当前点是否有数据
                if (hasListPoint(year, month, dayNumber)) {
                    canvas.drawCircle(textX + textWidth / 2, textY + rowHeight / 3, 5, pMark);
                }
                canvas.drawText(dayNumber + "", textX, textY, pText);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // Only UNSPECIFIED and AT_MOST heights are overridden; an EXACTLY height keeps the
            // size from super.onMeasure.
            if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) {
                setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (rowHeight + textHeight + rowHeight / 2), MeasureSpec.EXACTLY));
            }
        }

        /**
         * 设置当前要显示的线
         */
        public void setRowIndex(int rowIndex) {
            // The month view calls this on every draw that has a selection; invalidate also clears
            // lineAreas.
            this.rowIndex = rowIndex;
            invalidate();
        }
    }

}
