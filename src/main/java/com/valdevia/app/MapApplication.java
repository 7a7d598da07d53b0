package com.valdevia.app;

import android.app.Application;

import unnamed.AndroidLocationService;
import unnamed.AppInitializer;
import unnamed.CloudConfigStore;
import unnamed.ConfigProvider;
import unnamed.EventLogger;
import unnamed.EventLoggerImpl;
import unnamed.LocationService;
import unnamed.MapViewHolder;
import unnamed.MapViewProvider;
import unnamed.NaviEngineBridge;
import unnamed.NaviStateBridge;
import unnamed.ServiceLocator;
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
        registerServices();
    }

    /** Every service NewMapActivity and the startup tasks look up, one singleton each. */
    public static void registerServices() {
        register(LocationService.class, AndroidLocationService.class);
        register(NaviEngineBridge.class, NaviStateBridge.class);
        register(ToastNotifier.class, ToastNotifierImpl.class);
        register(EventLogger.class, EventLoggerImpl.class);
        register(UserSettings.class, UserSettingsImpl.class);
        register(ConfigProvider.class, CloudConfigStore.class);
        register(MapViewProvider.class, MapViewHolder.class);
        ServiceLocator.registerInstance(StartupChecker.class, StartupTracker.getInstance());
    }

    private static void register(Class<?> iface, Class<?> impl) {
        ServiceLocator.register(iface, impl.getSimpleName(), ServiceLocator.MAIN_PROCESS, Void.class, impl, 0, true, false);
    }
}
