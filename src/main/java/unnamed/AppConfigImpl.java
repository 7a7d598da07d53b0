package unnamed;

import android.content.SharedPreferences;

import com.valdevia.global.AMapAppGlobal;

import java.util.Map;

/**
 * The app's settings (AppConfigStore) as the CRO side reads them: debug is the setting
 * "debugEnabled", online is on unless the setting "online" is "false"; extra params are stored
 * as settings, and log lines go to the app's error log (tag "CroManager").
 */
public class AppConfigImpl implements AppConfig {
    private static AppConfigStore settings() {
        return new AppConfigStore(AMapAppGlobal.getApplication());
    }

    @Override
    public boolean isDebug() {
        return new AppContext.Config(settings()).isDebugEnabled();
    }

    @Override
    public boolean isOnline() {
        return !"false".equals(settings().get("online", "true"));
    }

    @Override
    public void setExtraParams(Map<String, String> params) {
        SharedPreferences.Editor editor = settings().prefs.edit();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    @Override
    public void log(String message) {
        ErrorLogger.log("CroManager", message);
    }
}
