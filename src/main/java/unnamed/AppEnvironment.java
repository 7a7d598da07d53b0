package unnamed;

import android.app.Application;

/**
 * The process environment read once at start: a process that begins before the first run has
 * finished belongs to a new user.
 */
public class AppEnvironment {
    public static void init(Application application) {
        AppFlags.newUser = AppState.getInstance(application).isFirstRun();
    }
}
