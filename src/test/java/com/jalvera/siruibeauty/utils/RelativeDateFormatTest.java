/*
 * Formats timestamps a fixed span before now and checks the relative label each span gets. It also
 * checks that unparseable text comes back unchanged.
 */
package com.jalvera.siruibeauty.utils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

// plain JUnit, so that the app and the test read the same clock (Robolectric may fake the app's)
public class RelativeDateFormatTest {
    private static final long MINUTE = 60000, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    private static String ago(long millis) {
        Date then = new Date(System.currentTimeMillis() - millis);
        // The pattern keeps only whole seconds. Each span stays at least five seconds from the
        // next unit, so that truncation and the test's own run time can't push it over.
        return RelativeDateFormat.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(then));
    }

    @Test
    public void timesAreShownRelativeToNow() {
        assertEquals("刚刚", ago(50000));
        assertEquals("59分钟前", ago(HOUR - 5000));
        assertEquals("23小时前", ago(DAY - MINUTE));
        assertEquals("昨天", ago(DAY + MINUTE));
        assertEquals("2天前", ago(2 * DAY + MINUTE));
        // Just under 365 days still counts in months: 12个月前.
        assertEquals("12个月前", ago(365 * DAY - MINUTE));
        assertEquals("3年前", ago(3 * 365 * DAY + MINUTE));
        assertEquals("坏时间", RelativeDateFormat.format("坏时间"));
    }
}
