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
}
