package com.zenbefen.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataConvertUtil {
    /** the time in milliseconds in this pattern */
    public static String timestampToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
