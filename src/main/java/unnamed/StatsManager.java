/*
 * One process-wide list of event strings: add appends, and flush logs each event under the
 * "StatsManager" tag in the order added, then empties the list, both while holding the instance's
 * lock.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds statistics events until they are flushed to the system log.
 */
public class StatsManager {
    public static final String TAG = "StatsManager";
    private static final StatsManager INSTANCE = new StatsManager();

    public final List<String> pending = new ArrayList<>();

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String event) {
        pending.add(event);
    }

    public synchronized void flush() {
        for (String event : pending) {
            Log.i(TAG, event);
        }
        pending.clear();
    }
}
