/*
 * Turns times into display text: getStandardDate sorts the seconds since a Unix time into a
 * bucket, and getDateTimeFromMillisecond formats epoch milliseconds in the default locale and time
 * zone.
 */
package com.telbetec.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /** unixSeconds as the time since then: 刚刚, N分钟前, N小时前 or N天前. */
    public static String getStandardDate(String unixSeconds) {
        // Works in whole seconds, and each unit is rounded down. A future time gives a negative
        // diff, which falls into the first branch. A string that is not a number throws
        // NumberFormatException. Example: 7300 s ago gives 7300 / 3600 = 2, so 2小时前.
        long diff = System.currentTimeMillis() / 1000 - Long.parseLong(unixSeconds);
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 60 * 60) {
            return diff / 60 + "分钟前";
        } else if (diff < 24 * 60 * 60) {
            return diff / (60 * 60) + "小时前";
        }
        return diff / (24 * 60 * 60) + "天前";
    }

    public static String getDateTimeFromMillisecond(Long millisecond) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millisecond));
    }
}
