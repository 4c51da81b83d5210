/*
 * Turns a server timestamp into a Chinese relative-time label by comparing it with the current
 * clock. A string that cannot be parsed is returned unchanged.
 */
package com.jalvera.siruibeauty.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RelativeDateFormat {

    /**
     * A month is fixed at 30 days and a year at 365 days, so month and year labels are
     * approximate.
     */
    private static final long ONE_MINUTE = 60000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long ONE_MONTH = 30 * ONE_DAY;
    private static final long ONE_YEAR = 365 * ONE_DAY;

    // 服务器时间 "yyyy-MM-dd HH:mm:ss" 转为 刚刚 / N分钟前 / ... / N年前
    public static String format(String time) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return time;
        }
        // A time in the future gives a negative delta and lands in the first branch.
        long delta = System.currentTimeMillis() - date.getTime();
        if (delta < ONE_MINUTE) {
            return "刚刚";
        }
        if (delta < ONE_HOUR) {
            return delta / ONE_MINUTE + "分钟前";
        }
        if (delta < ONE_DAY) {
            return delta / ONE_HOUR + "小时前";
        }
        // Any delta from 24 up to 48 hours is labelled yesterday, whatever the calendar day; e.g.
        // 40 hours gives 昨天, 45 days gives 1个月前 and 400 days gives 1年前.
        if (delta < 2 * ONE_DAY) {
            return "昨天";
        }
        if (delta < ONE_MONTH) {
            return delta / ONE_DAY + "天前";
        }
        if (delta < ONE_YEAR) {
            return delta / ONE_MONTH + "个月前";
        }
        return delta / ONE_YEAR + "年前";
    }
}
