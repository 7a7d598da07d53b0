package unnamed;

import android.app.Application;

/**
 * App-level log and the application.
 */
public interface AppService {
    void info(String message);

    void warn(String message);

    Application getApplication();
}
