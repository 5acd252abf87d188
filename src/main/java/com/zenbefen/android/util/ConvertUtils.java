/*
 * Turns strings into numbers and booleans, giving 0 or false instead of throwing on bad input.
 */
package com.zenbefen.android.util;

public class ConvertUtils {
    /** the number in value, or 0 when there is none */
    public static int toInt(String value) {
        try {
            // The text is parsed as a double, so "12.9" is cut to 12; null or non-numeric text
            // throws inside the try and gives 0.
            return (int) Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long toLong(String value) {
        try {
            // Unlike toInt, a decimal such as "12.9" fails here and gives 0.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String toString(Object value) {
        return String.valueOf(value);
    }

    /** "1" and "true" are true */
    public static boolean toBoolean(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
