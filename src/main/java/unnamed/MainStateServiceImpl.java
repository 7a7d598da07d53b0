/*
 * Stores main-state values in one private SharedPreferences file, opened on first use through the
 * global application. Reads return the caller's default when a key is absent.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdevia.global.AMapAppGlobal;

/**
 * PreferenceStore kept in the "MainStateService" SharedPreferences file.
 */
public class MainStateServiceImpl implements PreferenceStore {
    private SharedPreferences preferences;

    /**
     * Synchronized so that concurrent first calls open the file only once; later calls return the
     * held instance.
     */
    private synchronized SharedPreferences prefs() {
        if (preferences == null) {
            preferences = AMapAppGlobal.getApplication().getSharedPreferences("MainStateService", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    @Override
    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    @Override
    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read straight
        // after sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    @Override
    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
