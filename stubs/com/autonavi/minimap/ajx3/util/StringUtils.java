/* Stand-in for the page engine's string helpers. */
package com.autonavi.minimap.ajx3.util;

public class StringUtils {
    /** True for "true" (any case) and "1". */
    public static boolean parseBoolean(String value) {
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }
}
