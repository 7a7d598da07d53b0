package unnamed;

import android.app.Application;

/**
 * Holds the application for code that has no context of its own.
 */
public class ApplicationManager {
    private static final ApplicationManager INSTANCE = new ApplicationManager();

    public Application application;

    public static ApplicationManager getInstance() {
        return INSTANCE;
    }

    public void attach(Application application) {
        this.application = application;
    }
}
