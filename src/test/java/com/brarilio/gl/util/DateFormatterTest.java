/*
 * Checks DateFormatter.formatRelativeTime against a fixed now given in millis, with the times to
 * format in seconds. Under one day gives 最近, whole days under 30 give N天前, a time 400 days old
 * still gives 30天前, and a time in the future gives null.
 */
package com.brarilio.gl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The relative times every article and comment row shows: the times are seconds, "now" millis. */
public class DateFormatterTest {
    /**
     * One day in seconds, 86400, because the formatted times are seconds.
     */
    private static final long DAY = 24 * 60 * 60;
    private static final long NOW_MILLIS = 1_700_000_000_000L;
    /**
     * NOW_MILLIS in seconds, 1_700_000_000, so NOW and NOW_MILLIS name the same instant.
     */
    private static final long NOW = NOW_MILLIS / 1000;

    @Test
    public void eachRangeHasItsText() {
        assertEquals("最近", DateFormatter.formatRelativeTime(NOW, NOW_MILLIS));
        // One second short of a full day is still 最近.
        assertEquals("最近", DateFormatter.formatRelativeTime(NOW - DAY + 1, NOW_MILLIS));
        assertEquals("1天前", DateFormatter.formatRelativeTime(NOW - DAY, NOW_MILLIS));
        // 30 days minus one second is 29 whole days, so 29天前.
        assertEquals("29天前", DateFormatter.formatRelativeTime(NOW - 30 * DAY + 1, NOW_MILLIS));
        assertEquals("30天前", DateFormatter.formatRelativeTime(NOW - 400 * DAY, NOW_MILLIS));
        // Sixty seconds in the future gives null.
        assertNull(DateFormatter.formatRelativeTime(NOW + 60, NOW_MILLIS));
    }
}
