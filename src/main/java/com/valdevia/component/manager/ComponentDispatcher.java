/*
 * Each dispatch method looks up the main-process listeners afresh and calls the matching callback
 * on each in list order, so a listener registered after startup is still reached; an empty lookup
 * makes a dispatch do nothing.
 */
package com.valdevia.component.manager;

import android.os.Bundle;

import java.util.List;

import unnamed.ComponentActionDispatcher;
import unnamed.ComponentDispatcherService;
import unnamed.ServiceLocator;
import unnamed.AppLifecycleListener;

/**
 * Passes the main process's app state events to every AppLifecycleListener registered for "main",
 * as AppLifecycleService does for the remote process.
 */
public class ComponentDispatcher implements ComponentDispatcherService, ComponentActionDispatcher {

    private static List<AppLifecycleListener> listeners() {
        // No cache is kept: the lookup runs on every event.
        return ServiceLocator.getServices(AppLifecycleListener.class, ServiceLocator.MAIN_PROCESS);
    }

    @Override
    public void dispatchAppForeground() {
        for (AppLifecycleListener listener : listeners()) {
            listener.onAppForeground();
        }
    }

    @Override
    public void dispatchAppBackground() {
        for (AppLifecycleListener listener : listeners()) {
            listener.onAppBackground();
        }
    }

    @Override
    public void dispatchAgreePrivacy() {
        for (AppLifecycleListener listener : listeners()) {
            listener.onAgreePrivacy();
        }
    }

    @Override
    public void dispatchComponentAction(String action, Bundle bundle) {
        for (AppLifecycleListener listener : listeners()) {
            // The first argument is always null here; listeners get only the action name and the
            // bundle.
            listener.onComponentAction(null, action, bundle);
        }
    }
}
