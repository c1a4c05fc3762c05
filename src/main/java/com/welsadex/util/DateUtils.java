package com.welsadex.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Booking dates travel as epoch seconds.
 */
public class DateUtils {

    public static long getCurrentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Formats epoch seconds as a date, e.g. "05-Mar-2019".
     */
    public static String formatDate(long seconds) {
        // Seconds are scaled to milliseconds for Date, and the month name follows the device
        // locale. A new formatter on each call shares no state between threads.
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * Formats epoch seconds as a date and time, e.g. "05-Mar-2019 02:30 PM".
     */
    public static String formatDateTime(long seconds) {
        return new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * Local time to epoch milliseconds; month is one-based (1 = January).
     */
    public static long toEpochMillis(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // Without clear(), the current time's milliseconds would stay set, because set() below
        // leaves that field alone.
        calendar.clear();
        // Calendar months are zero-based, so 3 (March) becomes 2.
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }
}
