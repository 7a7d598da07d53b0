package unnamed;

import android.util.Log;

/**
 * Writes each analytics event to the log.
 */
public class StatisticsTrackerImpl implements StatisticsTracker {
    @Override
    public void track(String category, String action, String code, String detail) {
        Log.i("Statistics", category + " " + action + " code=" + code + " " + detail);
    }
}
