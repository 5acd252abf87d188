/* Stand-in for the Phoenix image picker's logger (the library is not served): only i, which the project calls. */
package com.guoxiaoxing.phoenix.picker.util;

import android.util.Log;

public class LogUtil {
    public static void i(String message) {
        Log.i("Phoenix", String.valueOf(message));
    }
}
