package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * The app's context as handed to services.
 */
public class AppContext {
    private final Application application;

    public AppContext(Application application) {
        this.application = application;
    }

    public Context getContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    public ActionProvider getActionProvider() {
        return new ActionProvider();
    }

    public Config getConfig() {
        return new Config(new AppConfigStore(application));
    }

    /** The app's switches, read from its settings (AppConfigStore). */
    public static class Config {
        private final AppConfigStore settings;

        public Config(AppConfigStore settings) {
            this.settings = settings;
        }

        /** On unless the setting "deviceIdEnabled" is "false". */
        public boolean isDeviceIdEnabled() {
            return !"false".equals(settings.get("deviceIdEnabled", "true"));
        }

        /** Off unless the setting "debugEnabled" is "true". */
        public boolean isDebugEnabled() {
            return "true".equals(settings.get("debugEnabled", "false"));
        }
    }
}
