package unnamed;

import android.app.ActivityManager;
import android.content.Context;

/**
 * MemoryUtil under the name the CRO side uses.
 */
public final class MemoryUtils {
    private MemoryUtils() {
    }

    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        return MemoryUtil.getMemoryInfo(context);
    }
}
