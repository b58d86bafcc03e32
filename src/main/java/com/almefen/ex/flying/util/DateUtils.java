/*
 * Date formatting and parsing helpers that build a fresh SimpleDateFormat on each call, so no
 * formatter state is shared between threads. Formatting and parsing use the default time zone. Day
 * keys are "yyyy-MM-dd" text, which the field getters parse back.
 */
package com.almefen.ex.flying.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Day key "yyyy-MM-dd" of the given time in milliseconds.
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * "yyyy-MM-dd HH:mm" of the given time in milliseconds.
     */
    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getCurrentDate() {
        return formatDate(System.currentTimeMillis());
    }

    /**
     * A duration in seconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(int seconds) {
        // For 3725 seconds: h = 1, m = 125 / 60 = 2, s = 5, giving "1:02:05". For 125 seconds h is
        // 0, giving "02:05".
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    public static int getYearOf(String date) {
        return fieldOf(date, Calendar.YEAR);
    }

    /**
     * 1-based month of a "yyyy-MM-dd" date.
     */
    public static int getMonthOf(String date) {
        // Calendar.MONTH is 0-based, so January reads 0 and becomes 1.
        return fieldOf(date, Calendar.MONTH) + 1;
    }

    public static int getDayOf(String date) {
        return fieldOf(date, Calendar.DAY_OF_MONTH);
    }

    /**
     * Reads a field of a "yyyy-MM-dd" date; an unreadable date counts as today.
     */
    private static int fieldOf(String date, int field) {
        Calendar calendar = Calendar.getInstance();
        try {
            // SimpleDateFormat is lenient by default, so "2020-02-30" becomes 2020-03-01 rather
            // than failing. parse(String) also ignores trailing text, so "2020-05-06 12:00" reads
            // the date part.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (ParseException | NullPointerException e) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        return calendar.get(field);
    }
}
