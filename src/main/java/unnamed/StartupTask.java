package unnamed;

import android.app.Application;

/**
 * One step of the app's startup, run by a StartupPipeline off the main thread.
 */
public abstract class StartupTask {
    public abstract void run(Application application);
}
