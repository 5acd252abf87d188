/*
 * Stand-in for OkGo's HttpUtils (the library is not served): only runOnUiThread, which the project
 * calls. It posts the work to the main thread, also when called there.
 */
package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

public class HttpUtils {
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
