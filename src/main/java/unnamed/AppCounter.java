package unnamed;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Counts the process starts of this install, kept in the app's preferences.
 */
public class AppCounter {
    public static int launchCount;

    public static void init(Application application) {
        SharedPreferences prefs = application.getSharedPreferences("app_counter", Application.MODE_PRIVATE);
        launchCount = prefs.getInt("launch_count", 0) + 1;
        prefs.edit().putInt("launch_count", launchCount).apply();
    }
}
