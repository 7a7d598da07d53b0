/*
 * Fetches a fresh snapshot of system memory figures from the activity manager on each call;
 * nothing is cached.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

public final class MemoryUtil {
    private MemoryUtil() {
    }

    /** The system's memory figures, or null without an ActivityManager. */
    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getSystemService may give null, so callers must handle a null result.
        if (manager == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info;
    }
}
