package unnamed;

import android.app.Application;

/**
 * Core modules: the location service gets its system manager and the last known fix.
 */
public class CoreStartupTask extends StartupTask {
    @Override
    public void run(Application application) {
        ServiceLocator.get(LocationService.class).init();
    }
}
