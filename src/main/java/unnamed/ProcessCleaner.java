package unnamed;

import com.valdevia.global.AMapAppGlobal;

/**
 * Writes out what is still pending before the process ends: tracked events and statistics.
 */
public class ProcessCleaner {
    public static void cleanup() {
        Tracker.getInstance(AMapAppGlobal.getApplication()).flush();
        StatsManager.getInstance().flush();
    }
}
