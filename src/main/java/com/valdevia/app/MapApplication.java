package com.valdevia.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valdevia.global.AMapAppGlobal;

import unnamed.AppInitializer;
import unnamed.PageRegistry;
import unnamed.ServiceRegistry;

/**
 * The manifest's application: process globals, then the service table. The map modules start in
 * SplashActivity, which NewMapActivity sends the user to until startup has finished.
 */
public class MapApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.initApplication(this);
        ServiceRegistry.registerServices();
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /**
     * Keeps the activity in front, and reports each activity that comes to the front as a page
     * entered: leaving a page for another screen of the app is then not taken for the app going
     * to the background.
     */
    public static class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            AMapAppGlobal.setActivity(activity);
            PageRegistry.onPageEnter(activity.getClass());
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
