/* Stand-in for the page engine's string helpers: booleans and "#RRGGBB"/"#AARRGGBB" colours. */
package com.autonavi.minimap.ajx3.util;

import android.graphics.Color;

public class StringUtils {
    /** True for "true" (any case) and "1". */
    public static boolean parseBoolean(String value) {
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }

    /** "#RRGGBB" or "#AARRGGBB" to a colour; 0 when it is not one. */
    public static int parseColor(String s) {
        return parseColor(s, 0);
    }

    public static int parseColor(String s, int defaultColor) {
        if (s == null || !s.startsWith("#")) {
            return defaultColor;
        }
        try {
            return Color.parseColor(s);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
