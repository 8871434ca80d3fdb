package com.bralavio.teacher.Utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text in the device's time zone.
 */
public class DateUtils {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Epoch milliseconds in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd".
     */
    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Epoch milliseconds as a date, "yyyy-MM-dd".
     */
    public static String formatDate(long millis) {
        return formatTime(millis, "yyyy-MM-dd");
    }

    /**
     * A time from the server or the device: epoch milliseconds written as digits become
     * "yyyy-MM-dd HH:mm:ss"; any other text (already formatted) is returned as it is, null as "".
     */
    public static String formatTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        return TextUtils.isDigitsOnly(time) ? formatTime(Long.parseLong(time), "yyyy-MM-dd HH:mm:ss") : time;
    }

    /**
     * A play position or length in milliseconds as "mm:ss", e.g. 65000 gives "01:05".
     */
    public static String formatTime(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Parses text in the given pattern to epoch milliseconds; empty or unparsable text gives 0.
     */
    public static long parseToMillis(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Whole days from start to end (negative when end is earlier).
     */
    public static long daysBetween(long startMillis, long endMillis) {
        return (endMillis - startMillis) / DAY_MILLIS;
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTime() {
        return formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The date of a day of the current week as "MM.dd", counting Monday as 1 and Sunday as 7.
     */
    public static String getDateOfWeek(int day) {
        Calendar calendar = Calendar.getInstance();
        // Days since this week's Monday: Calendar counts Sunday as 1 and Saturday as 7.
        int sinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, day - 1 - sinceMonday);
        return formatTime(calendar.getTimeInMillis(), "MM.dd");
    }
}
