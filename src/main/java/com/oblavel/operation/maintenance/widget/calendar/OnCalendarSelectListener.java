/*
 * Receives a chosen date with a 0-based month; monthView may be null.
 */
package com.oblavel.operation.maintenance.widget.calendar;

public interface OnCalendarSelectListener {
    void onDateSelected(CalendarMonthView monthView, int year, int month, int day);
}
