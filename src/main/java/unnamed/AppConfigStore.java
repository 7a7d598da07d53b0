/*
 * Reads string settings from the private "app_config" preferences, then from the manifest's
 * application meta-data, then falls back to the caller's default.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * App-wide settings for requests (token, eid, sdkVersion, channel, keys…): the preferences file
 * "app_config", then the manifest's meta-data of the same name.
 */
public class AppConfigStore {
    public final SharedPreferences prefs;
    public final Bundle metaData;

    public AppConfigStore(Context context) {
        prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
        Bundle meta = null;
        try {
            meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
        // Uses an empty bundle when the package lookup fails or the manifest has no meta-data, so
        // get needs no null check.
        metaData = meta == null ? new Bundle() : meta;
    }

    public String get(String key, String def) {
        // A key stored in the preferences shadows meta-data of the same name.
        if (prefs.contains(key)) {
            return prefs.getString(key, def);
        }
        // Non-string meta-data is converted by String.valueOf, so an integer 3 comes back as "3".
        return metaData.containsKey(key) ? String.valueOf(metaData.get(key)) : def;
    }

    /**
     * Empty string when the key is in neither source.
     */
    public String getValue(String key) {
        return get(key, "");
    }

    public String getAppType() {
        return getValue("appType");
    }

    public String getChannel() {
        return getValue("channel");
    }
}
