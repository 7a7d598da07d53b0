/* Stand-in for the platform helpers' IOUtil (com.autonavi.utils.io): closes a stream, null-safe,
 * ignoring the IOException. */
package com.autonavi.utils.io;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtil {
    private IOUtil() {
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
