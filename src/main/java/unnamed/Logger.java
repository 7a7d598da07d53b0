package unnamed;

import android.util.Log;

/**
 * The four log* method bodies are empty, so those calls produce no output. error, info, warn and
 * debug write through android.util.Log.
 */
public final class Logger {

    public static void logMessage(String message, Object info) {
    }

    public static void logFormat(String format, Object arg1, Object arg2, Object arg3) {
    }

    public static void logEmpty() {
    }

    public static void logTag(String tag) {
    }

    public static void error(String tag, String message, Throwable throwable, String cls, String method) {
        Log.e(tag, message + " @" + cls + "#" + method, throwable);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
