package unnamed;

import android.util.Log;

/**
 * Debug log of the media helpers, written through android.util.Log.
 */
public final class LogUtil {
    private static final String TAG = "LogUtil";

    private LogUtil() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
