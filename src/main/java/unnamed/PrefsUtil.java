/*
 * Reads and writes strings in the private "limit_prefs" file, which each call fetches again
 * through the given Context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in one preferences file.
 */
public final class PrefsUtil {
    public static final String FILE = "limit_prefs";

    private PrefsUtil() {
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as "", the same as a stored empty string.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk later.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
