/* Stand-in for the location SDK's Base64 (com.amap.location.support.security): Android's Base64 (flag 2 = NO_WRAP). */
package com.amap.location.support.security;

public final class Base64 {
    private Base64() {
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }
}
