/*
 * Shared date patterns plus helpers that turn epoch milliseconds into text and back, all in the
 * device's default time zone.
 */
package com.oblavel.operation.maintenance.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 *
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {
    public static SimpleDateFormat dateTimeFormat      = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat dateFormat          = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * The Chinese characters are not ASCII letters, so SimpleDateFormat copies them into the
     * output as literal text.
     */
    public static SimpleDateFormat monthDayTimeFormat  = new SimpleDateFormat("MM月dd日HH:mm");
    public static SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

    /**
     * Example: with dateTimeFormat in a UTC+8 zone, timestamp 0 gives "1970-01-01 08:00:00".
     */
    public static String formatTime(long timestamp, SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(timestamp));
    }

    public static String formatTime(long timestamp) {
        return formatTime(timestamp, dateTimeFormat);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * On a ParseException the stack trace is printed and 0 is returned, which is the same number
     * as the epoch instant.
     */
    public static long parseTime(String timeString, SimpleDateFormat dateFormat) {
        long timestamp = 0;

        try {
            timestamp = dateFormat.parse(timeString).getTime();
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return timestamp;
    }
}
