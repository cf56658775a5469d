/*
 * Value holder for either a rectangle (left, top, right, bottom) or a calendar date, depending on
 * which constructor is used. The fields that the chosen constructor skips stay 0, and only the
 * date fields can change afterwards.
 */
package com.oblavel.operation.maintenance.widget.calendar;

public class CalendarDayBean {
    private float left;
    private float top;
    private float right;
    private float bottom;

    /**
     * 日期
     */
    private int year;
    /**
     * CalendarView fills this from Calendar.MONTH, so there 0 means January.
     */
    private int month;
    private int day;

    public CalendarDayBean(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public CalendarDayBean(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }


}
