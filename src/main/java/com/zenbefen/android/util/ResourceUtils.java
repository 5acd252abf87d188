package com.zenbefen.android.util;

import android.view.View;

public class ResourceUtils {
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
