package com.zenbefen.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/** Toasts; type is a style hint kept for the callers (100 is the plain style). */
public class CustomToast {
    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT, 0);
    }

    public static void showToast(Context context, String text, int duration) {
        showToast(context, text, duration, 0);
    }

    public static void showToast(Context context, int resId, int duration, int type) {
        showToast(context, context.getString(resId), duration, type);
    }

    public static void showToast(Context context, String text, int duration, int type) {
        if (!TextUtils.isEmpty(text)) {
            // callable from any thread: the toast shows on the main one
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }
}
