/*
 * Looks the key up through the package manager on every call; nothing is cached.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The app's service key, from the manifest meta-data "websocket.key"; "" when absent. */
public final class KeyUtil {
    static final String META_KEY = "websocket.key";

    private KeyUtil() {
    }

    public static String getKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the app declares no meta-data, and getString gives null for an
            // absent entry; both become the empty key.
            String key = info.metaData == null ? null : info.metaData.getString(META_KEY);
            return key == null ? "" : key;
        } catch (Exception e) {
            return "";
        }
    }
}
