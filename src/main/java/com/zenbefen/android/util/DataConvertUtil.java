package com.zenbefen.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataConvertUtil {
    /** the time in milliseconds in this pattern, as a list shows when it was refreshed */
    public static String getRefrshTime(long millis, String pattern) {
        return timestampToString(millis, pattern);
    }

    /** a "yyyy-MM-dd HH:mm[:ss]" time in this pattern; another text as it is */
    public static String formatTime(String time, String pattern) {
        for (String from : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).format(new SimpleDateFormat(from).parse(time));
            } catch (Exception e) {
                // try the next form
            }
        }
        return time == null ? "" : time;
    }

    /** the time in milliseconds in this pattern */
    public static String timestampToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
