package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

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

    public Config getConfig() {
        return new Config();
    }

    /** The app's build flags. */
    public class Config {
        public boolean isDebugEnabled() {
            return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }
}
