package com.valdevia.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valdevia.global.AMapAppGlobal;

import unnamed.AndroidLocationService;
import unnamed.AppContextProviderImpl;
import unnamed.AppInitializer;
import unnamed.AppProvider;
import unnamed.CloudConfigServiceImpl;
import unnamed.ConfigProvider;
import unnamed.EventLogger;
import unnamed.EventLoggerImpl;
import unnamed.LifecycleBridge;
import unnamed.LocationService;
import unnamed.MapViewHolder;
import unnamed.MapViewProvider;
import unnamed.ModuleLifecycleBridge;
import unnamed.NaviEngineBridge;
import unnamed.NaviStateBridge;
import unnamed.PageRegistry;
import unnamed.ServiceLocator;
import unnamed.ServiceRegistry;
import unnamed.SplashBinder;
import unnamed.SplashController;
import unnamed.SplashManager;
import unnamed.StartupChecker;
import unnamed.StartupTracker;
import unnamed.ToastNotifier;
import unnamed.ToastNotifierImpl;
import unnamed.UserSettings;
import unnamed.UserSettingsImpl;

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
        registerServices();
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /** The services of the map screen and the startup tasks, one singleton each. */
    public static void registerServices() {
        register(LifecycleBridge.class, ModuleLifecycleBridge.class);
        register(LocationService.class, AndroidLocationService.class);
        register(NaviEngineBridge.class, NaviStateBridge.class);
        register(ToastNotifier.class, ToastNotifierImpl.class);
        register(EventLogger.class, EventLoggerImpl.class);
        register(UserSettings.class, UserSettingsImpl.class);
        register(ConfigProvider.class, CloudConfigServiceImpl.class);
        register(SplashController.class, SplashManager.class);
        register(SplashBinder.class, SplashManager.class);
        register(MapViewProvider.class, MapViewHolder.class);
        register(AppProvider.class, AppContextProviderImpl.class);
        ServiceLocator.registerInstance(StartupChecker.class, StartupTracker.getInstance());
    }

    private static void register(Class<?> iface, Class<?> impl) {
        ServiceLocator.register(iface, impl.getSimpleName(), ServiceLocator.MAIN_PROCESS, Void.class, impl, 0, true, false);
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
