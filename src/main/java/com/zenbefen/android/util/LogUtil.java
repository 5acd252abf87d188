/*
 * Writes debug and info lines to the Android log; a null message is logged as the text "null".
 */
package com.zenbefen.android.util;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
