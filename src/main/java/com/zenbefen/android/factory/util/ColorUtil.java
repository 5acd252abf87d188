package com.zenbefen.android.factory.util;

import android.graphics.Color;

public class ColorUtil {
    /** the colour "#rrggbb" or "#aarrggbb" names, black when it names none */
    public static int getColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }
}
