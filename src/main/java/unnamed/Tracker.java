/*
 * One process-wide buffer of "category:action" strings: trackEvent appends, and flush logs each
 * string under the "Tracker" tag in order and then clears the buffer. The Context arguments are
 * ignored, so every caller shares this single list.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks user and device events as "category:action", kept until flushed to the system log.
 */
public class Tracker {
    public static final String TAG = "Tracker";
    private static final Tracker INSTANCE = new Tracker();

    public final List<String> events = new ArrayList<>();

    public static Tracker getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void trackEvent(Context context, String category, String action) {
        events.add(category + ":" + action);
    }

    public synchronized void flush() {
        for (String event : events) {
            Log.i(TAG, event);
        }
        events.clear();
    }
}
