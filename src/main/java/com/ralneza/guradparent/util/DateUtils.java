/*
 * Static helpers for dates and times. They format and parse with SimpleDateFormat patterns,
 * compare calendar days, count days between dates and build a few display strings.
 * SimpleDateFormat and Calendar here use the default time zone and locale, so results follow the
 * device settings. The string-based checks isToday, isYesterday and formatRelativeDay go through
 * parseTime, which turns empty or unparseable text into 0, the epoch instant.
 */
package com.ralneza.guradparent.util;

import android.text.TextUtils;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.os.AppRuntime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public final static String FORMAT_SECOND = "yyyy-MM-dd HH:mm:ss";
    public final static String FORMAT_MINUTE = "yyyy-MM-dd HH:mm";
    public final static String FORMAT_DATE = "yyyy-MM-dd";
    public final static String FORMAT_TIME = "HH:mm";
    public final static String FORMAT_TIME_SECOND = "HH:mm:ss";
    public final static String FORMAT_DATE_SLASH = "yyyy/MM/dd";
    public final static String FORMAT_MINUTE_SLASH = "yyyy/MM/dd HH:mm";
    public final static String FORMAT_SHORT_TIME_SECOND = "MM/dd HH:mm:ss";
    public final static String FORMAT_MONTH_DAY = "MM/dd";

    /**
     * Each constant builds on the one before it, so MILLIS_PER_DAY works out to 86,400,000.
     */
    public static final int MILLIS_PER_SECOND = 1000;
    public static final int MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    public static final int MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    public static final int MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

    public static String formatTime(long timeMillis, String dateFormat) {
        Date date = new Date(timeMillis);
        return formatDate(date, dateFormat);
    }

    public static String formatDate(Date date, String dateFormat) {
        // A new formatter is built on every call, so no instance is shared between callers.
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        return format.format(date);
    }
    public static String getElapsedTimeText(long start, long end) {
        // Argument order does not matter. Start 1000 and end 3250 give an elapsed time of 2
        // seconds and 250 milliseconds in the text.
        long elapsed = start > end ? start - end : end - start;
        return "共耗时：" + elapsed/MILLIS_PER_SECOND + "秒" + (elapsed%MILLIS_PER_SECOND) + "毫秒";
    }

    /**
     * Reads yyyy-MM-dd HH:mm text and returns only the HH:mm part when it falls on the current
     * day, otherwise only the yyyy-MM-dd part. Empty or unparseable input gives "".
     */
    public static String formatDateOrTime(String timeString) {
        if (TextUtils.isEmpty(timeString)) {
            return "";
        }
        String showTime = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(FORMAT_MINUTE);
            Date date = format.parse(timeString);
            // Formatting the parsed date again puts the text into the exact pattern, so splitting
            // on its single space gives the date part first and the time part second.
            timeString = format.format(date);
            String[] times = timeString.split(" ");
            showTime = isSameDay(date, new Date()) ? times[1] : times[0];

        } catch (Exception ignored) {

        }

        return showTime;
    }

    public static String formatRelativeDay(String timeString) {
        // Both checks parse with FORMAT_DATE, so the input is expected as yyyy-MM-dd; a string
        // that matches neither day is returned unchanged.
        if (isToday(timeString, DateUtils.FORMAT_DATE)) {
            return AppRuntime.getContext().getString(R.string.today);
        } else if (isYesterday(timeString, DateUtils.FORMAT_DATE)) {
            return AppRuntime.getContext().getString(R.string.yesterday);
        } else {
            return timeString;
        }
    }

    /**
     * Counts calendar days rather than 24-hour spans, because both dates are first moved to local
     * midnight. So 23:00 one day to 01:00 the next gives 1, and the result is negative when end is
     * before start. A null argument gives 0.
     */
    public static int daysBetween(Date start, Date end) {
        if (start == null || end == null)
            return 0;
        try {
            Calendar cStart = Calendar.getInstance();
            cStart.setTime(start);
            cStart.set(Calendar.HOUR_OF_DAY, 0);
            cStart.set(Calendar.MINUTE, 0);
            cStart.set(Calendar.SECOND, 0);
            cStart.set(Calendar.MILLISECOND, 0);

            Calendar cEnd = Calendar.getInstance();
            cEnd.setTime(end);
            cEnd.set(Calendar.HOUR_OF_DAY, 0);
            cEnd.set(Calendar.MINUTE, 0);
            cEnd.set(Calendar.SECOND, 0);
            cEnd.set(Calendar.MILLISECOND, 0);

            // MILLIS_PER_DAY fits in int, and the millisecond difference is a long.
            long days = (cEnd.getTimeInMillis() - cStart.getTimeInMillis()) / MILLIS_PER_DAY;
            return (int)days;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the hour 0-23 of the instant in the default time zone.
     */
    public static int getHourOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Returns 0 for empty input or text the pattern cannot parse; the parse error is only printed.
     */
    public static long parseTime(String timeString, String dateFormat) {
        if (TextUtils.isEmpty(timeString)) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        long result = 0;
        try {
            result = format.parse(timeString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     *
     * @return 当日时间0点
     */
    public static long getDayStartMillis() {
        // Clears the time-of-day fields of the current moment, using the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        return calendar.getTimeInMillis();

    }
    public static boolean isSameDayMillis(long timeOne, long timeTwo) {
        Calendar calOne = Calendar.getInstance();
        calOne.setTimeInMillis(timeOne);
        Calendar calTwo = Calendar.getInstance();
        calTwo.setTimeInMillis(timeTwo);
        return isSameDay(calOne, calTwo);
    }

    /**
     * Compares year and day-of-year, and returns false if either calendar is null.
     */
    public static boolean isSameDay(Calendar calOne, Calendar calTwo) {
        boolean isSameDay = false;
        if (calOne != null && calTwo != null) {
            int yearOne = calOne.get(Calendar.YEAR);
            int yearTwo = calTwo.get(Calendar.YEAR);

            int dayOne = calOne.get(Calendar.DAY_OF_YEAR);
            int dayTwo = calTwo.get(Calendar.DAY_OF_YEAR);

            if (yearOne == yearTwo) {
                if (dayOne == dayTwo) {
                    isSameDay = true;
                }
            }
        }
        return
                isSameDay;
    }
    /**
     * An empty or unparseable string becomes time 0 and is compared as that epoch day.
     */
    public static boolean isToday( String timeString, String dateFormat) {
        long time = parseTime(timeString, dateFormat);
        return isSameDay(new Date(time), new Date(System.currentTimeMillis()));
    }
    /**
     * Same test as the Calendar overload, but keyed on year, month and day of month.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                && cal1.get(Calendar.DAY_OF_MONTH) == cal2
                .get(Calendar.DAY_OF_MONTH);
    }
    public static boolean isYesterdayMillis(long time) {
        // Subtracts a fixed 24 hours from now and checks that instant's calendar day, rather than
        // stepping the calendar date back by one.
        return isSameDayMillis(time, System.currentTimeMillis() - MILLIS_PER_DAY);
    }

    public static boolean isYesterday(String timeString, String dateFormat) {
        return isYesterdayMillis(parseTime(timeString, dateFormat));
    }

}
