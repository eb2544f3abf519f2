package com.bralefen.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * How long ago a Unix time (seconds, or milliseconds) was: "刚刚", "N分钟前", "N小时前", "N天前",
     * then the date; text that is no number comes back as it is.
     */
    public static String getIntervalNew(String time) {
        long millis;
        try {
            millis = Long.parseLong(time.trim());
        } catch (Exception e) {
            return time;
        }
        if (millis < 100000000000L) {
            millis *= 1000;
        }
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
