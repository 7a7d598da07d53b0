package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The stored first-run flag: set on a fresh install, cleared when startup has run once.
 */
public class AppState {
    public static final String PREFS = "app_state";
    public static final String KEY_FIRST_RUN = "first_run";

    public final SharedPreferences prefs;

    public AppState(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AppState getInstance(Application application) {
        return new AppState(application);
    }

    public boolean isFirstRun() {
        return prefs.getBoolean(KEY_FIRST_RUN, true);
    }

    public void setFirstRun(boolean firstRun) {
        prefs.edit().putBoolean(KEY_FIRST_RUN, firstRun).commit();
    }

    /**
     * Clears the flag first, so the relaunched app does not restart again, then starts the
     * launcher activity in a new task.
     */
    public static void restart(Activity activity) {
        new AppState(activity).setFirstRun(false);
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }
}
