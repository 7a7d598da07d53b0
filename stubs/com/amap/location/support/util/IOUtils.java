/* Stand-in for the location SDK support library's IOUtils (com.amap.location.support.util):
 * closes a stream, null-safe, ignoring the IOException. */
package com.amap.location.support.util;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {
    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
