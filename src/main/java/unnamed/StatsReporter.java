package unnamed;

import android.util.Log;

import java.util.Map;

/**
 * Reports stats events to the log.
 */
public final class StatsReporter {
    private static final String TAG = "StatsReporter";

    public static void report(String event, Map<String, String> params) {
        Log.i(TAG, event + " " + params);
    }
}
