/*
 * Replaces view backgrounds with new rounded GradientDrawables, either an outline or a fill, and
 * sets an image only when the view exists.
 */
package com.zenbefen.android.factory.util.ui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

public class ThemeUtil {
    /** a rounded 1 px outline in color */
    public static void setStrokeBg(View view, int color, int radius) {
        GradientDrawable background = new GradientDrawable();
        // Only a stroke is set, so the inside stays transparent. The width is 1 pixel at any
        // density.
        background.setStroke(1, color);
        // radius is in pixels and applies to all four corners.
        background.setCornerRadius(radius);
        view.setBackground(background);
    }

    /** a rounded solid fill in color */
    public static void setSolideBg(View view, int color, int radius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(radius);
        view.setBackground(background);
    }

    public static void setImageResource(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }
}
