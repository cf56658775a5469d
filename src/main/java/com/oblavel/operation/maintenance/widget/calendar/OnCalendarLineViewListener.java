package com.oblavel.operation.maintenance.widget.calendar;

import android.graphics.PointF;

/**
 * absluatePoint.y is compared with the scroll offset to decide when to pin the row.
 */
public interface OnCalendarLineViewListener {
    /**
     * @param line 选择哪一行
     * @param absluatePoint 此行的位置
     */
    void onLineView(CalendarMonthView.ItemLineView line, PointF absluatePoint);
}
