package com.valdevia.global;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

/**
 * Process globals: the application, the activity in front and the map activity. Activities are
 * held weakly, so a finished one can be collected.
 */
public class AMapAppGlobal {
    public static Application application;
    public static WeakReference<Activity> topActivity;
    public static WeakReference<Activity> newMapActivity;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static void setActivity(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    public static Activity getTopActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    public static void setNewMapActivity(Activity activity) {
        newMapActivity = new WeakReference<>(activity);
    }
}
