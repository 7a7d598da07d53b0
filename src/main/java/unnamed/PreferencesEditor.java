/*
 * Adds direct put, remove and clear methods to the SharedPreferences read methods, so one object
 * both reads and edits values.
 */
package unnamed;

import android.content.SharedPreferences;

public interface PreferencesEditor extends SharedPreferences {
    void putString(String key, String value);
    void putInt(String key, int value);
    void putLong(String key, long value);
    void putBoolean(String key, boolean value);
    void remove(String key);
    void clear();
}
