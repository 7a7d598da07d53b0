/* Stand-in for the location SDK's IOUtils (com.amap.location.support.util). */
package com.amap.location.support.util;

import java.io.Closeable;

public final class IOUtils {
    private IOUtils() {
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
