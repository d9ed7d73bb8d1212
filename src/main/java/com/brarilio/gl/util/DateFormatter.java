/*
 * Turns a past time in seconds into short Chinese relative text, measured against a current time
 * in milliseconds.
 */
package com.brarilio.gl.util;

public class DateFormatter {
    public static String formatRelativeTime(long time, long now) {
        long interval = now / 1000 - time;
        long oneDay = 24 * 60 * 60;
        String formattedString = null;

        if (interval < 0) {
            return formattedString;
        }

        // For example, now at 1,000,000,000 ms and time at 900,000 s leave 100,000 s, which gives
        // "1天前"; a future time returns null.
        if (interval < oneDay) {
            formattedString = "最近";
        } else if (interval < oneDay * 30) {
            formattedString = String.valueOf(interval / oneDay) + "天前";
        } else {
            formattedString = "30天前";
        }

        return formattedString;
    }
}
