package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdevia.global.AMapAppGlobal;

/**
 * The cloud config as it was last stored: the preferences file named after
 * StorageKey.APP_Cloud_Config, one text value a key. A switch is on for "true" or "1".
 */
public class CloudConfigStore implements ConfigProvider {

    public SharedPreferences prefs() {
        return AMapAppGlobal.getApplication().getSharedPreferences(StorageKey.APP_Cloud_Config.toString(), Context.MODE_PRIVATE);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        String value = prefs().getString(key, null);
        if (value == null) {
            return defValue;
        }
        return "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
    }

    @Override
    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }
}
