package unnamed;

/**
 * Every method body is empty, so these calls produce no output.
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

}
