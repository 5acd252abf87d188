package com.zenbefen.android.factory.util.ui;

import android.widget.ImageView;

public class ThemeUtil {
    public static void setImageResource(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }
}
