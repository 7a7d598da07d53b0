package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import com.valdevia.global.AMapAppGlobal;

/**
 * Dark mode follows the system's night mode; locating in the background is a stored choice, off
 * by default.
 */
public class UserSettingsImpl implements UserSettings {
    public static final String PREFS = "user_settings";
    public static final String KEY_LOCATE_IN_BACKGROUND = "locate_in_background";

    @Override
    public boolean isDarkMode() {
        int night = AMapAppGlobal.getApplication().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    public boolean isLocateInBackground() {
        return AMapAppGlobal.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_LOCATE_IN_BACKGROUND, false);
    }
}
