/* Stand-in for the location SDK's TextUtils (com.amap.location.support.util). */
package com.amap.location.support.util;

public final class TextUtils {
    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
