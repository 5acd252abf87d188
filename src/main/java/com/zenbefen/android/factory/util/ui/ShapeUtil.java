/*
 * Builds solid rounded-rectangle drawables with a separate radius for each corner.
 */
package com.zenbefen.android.factory.util.ui;

import android.graphics.drawable.GradientDrawable;

public class ShapeUtil {
    /** a solid rectangle with these corner radii */
    public static GradientDrawable getRoundDrawable(int color, int leftTop, int leftBottom, int rightTop, int rightBottom) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // GradientDrawable wants x and y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left. So (c, 8, 0, 8, 0) rounds only the top corners.
        drawable.setCornerRadii(new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom});
        return drawable;
    }
}
