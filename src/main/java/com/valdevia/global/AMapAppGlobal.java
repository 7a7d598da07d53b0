package com.valdevia.global;

import android.app.Application;

/**
 * Process globals, set by the app's start (AppInitializer.initApplication).
 */
public final class AMapAppGlobal {
    private static volatile Application application;

    private AMapAppGlobal() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
