/*
 * Looks up strings by resource id, either through a given context or through the application
 * instance, and sets a view's visibility only when the view is not null.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.factory.base.BaseApplication;

public class ResourceUtils {
    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getString(int resId) {
        return getString(BaseApplication.getInstance(), resId);
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
