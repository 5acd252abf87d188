package com.lordatix.payment.library.utils;

import android.app.Activity;

import com.lordatix.payment.library.R;

/**
 * Screen transitions: a new screen slides in from the right, a closing one slides out to the right.
 */
public class AnimUtils {
    public static void startOverridePendingTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.zy_slide_in_right, R.anim.zy_slide_out_left);
    }

    public static void finishOverridePendingTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.zy_slide_in_left, R.anim.zy_slide_out_right);
    }
}
