package unnamed;

import android.content.Context;

/**
 * The stored working mode (int "mode" in PrefsUtil's file, 0 by default). Mode 1 lifts the limits.
 */
public final class ConfigUtil {
    private ConfigUtil() {
    }

    public static int getMode(Context context) {
        return PrefsUtil.prefs(context).getInt("mode", 0);
    }
}
