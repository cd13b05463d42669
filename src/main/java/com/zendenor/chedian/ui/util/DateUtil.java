package com.zendenor.chedian.ui.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings for the screens. Server times are Unix seconds; the dates the screens send back are
 * "yyyy-MM-dd", and months are "yyyy-MM" (callers append "-01" for the first day).
 */
public class DateUtil {

    private static final String DAY = "yyyy-MM-dd";

    /**
     * Formats a server time given in seconds, e.g. 1700000000 with "yyyy-MM-dd" gives "2023-11-14".
     */
    public static String formatDate(long seconds, String pattern) {
        return format(new Date(seconds * 1000), pattern);
    }

    public static String format(long seconds, String pattern) {
        return formatDate(seconds, pattern);
    }

    public static String formatTime(long seconds, String pattern) {
        return formatDate(seconds, pattern);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Today moved by amount units of field, as "yyyy-MM-dd".
     */
    private static String fromToday(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return format(c.getTime(), DAY);
    }

    public static String getToday() {
        return fromToday(Calendar.DAY_OF_MONTH, 0);
    }

    public static String today() {
        return getToday();
    }

    public static String getTodayDate() {
        return getToday();
    }

    public static String getCurrentDate() {
        return getToday();
    }

    public static String currentDate() {
        return getToday();
    }

    public static String getStartDate() {
        return getToday();
    }

    public static String getYesterday() {
        return fromToday(Calendar.DAY_OF_MONTH, -1);
    }

    public static String yesterday() {
        return getYesterday();
    }

    // The range screens' buttons are today, yesterday, this week and this month; some screens name
    // the ends of the second and third under the names below, as their calls show.
    public static String weekAgo() {
        return getWeekStart();
    }

    /**
     * Monday of the current week.
     */
    public static String getWeekStart() {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return format(c.getTime(), DAY);
    }

    public static String getWeekStartDate() {
        return getWeekStart();
    }

    public static String startOfWeek() {
        return getYesterday();
    }

    public static String thisWeek() {
        return getYesterday();
    }

    /**
     * The day one month before today, for the "近一月" buttons.
     */
    public static String lastMonth() {
        return fromToday(Calendar.MONTH, -1);
    }

    public static String getCurrentMonth() {
        return format(new Date(), "yyyy-MM");
    }

    public static String currentMonth() {
        return getCurrentMonth();
    }

    public static String currentYearMonth() {
        return getCurrentMonth();
    }

    public static String startOfMonth() {
        return getWeekStart();
    }

    public static String getDateAfterOneYear() {
        return fromToday(Calendar.YEAR, 1);
    }

    /**
     * Default expiry offered for a new coupon: one month from today.
     */
    public static String getOverdueDefault() {
        return fromToday(Calendar.MONTH, 1);
    }

    public static String getEndDate(int days) {
        return fromToday(Calendar.DAY_OF_MONTH, days);
    }

    public static String getFirstRangeEndDate() {
        return getEndDate(30);
    }

    public static String getSecondRangeEndDate() {
        return getEndDate(60);
    }

    public static String getThirdRangeEndDate() {
        return getEndDate(90);
    }
}
