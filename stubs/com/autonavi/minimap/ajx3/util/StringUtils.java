/* Stand-in for the page engine's StringUtils (com.autonavi.minimap.ajx3.util): colour and boolean parsing. */
package com.autonavi.minimap.ajx3.util;

import android.graphics.Color;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean parseBoolean(String s) {
        return Boolean.parseBoolean(s);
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
