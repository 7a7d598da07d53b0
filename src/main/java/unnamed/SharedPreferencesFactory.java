package unnamed;

import android.content.SharedPreferences;

public interface SharedPreferencesFactory {
    SharedPreferences getSharedPreferences(String name);
}
