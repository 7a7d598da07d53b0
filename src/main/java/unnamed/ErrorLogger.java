/*
 * Throwables are logged at error level under one fixed tag, with their string form as message.
 */
package unnamed;

import android.util.Log;

/**
 * Error log of the app, written through android.util.Log.
 */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    public static void log(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void logException(Throwable throwable) {
        log(throwable);
    }

    /**
     * Warning level, under the caller's tag rather than TAG.
     */
    public static void log(String tag, String message) {
        Log.w(tag, message);
    }
}
