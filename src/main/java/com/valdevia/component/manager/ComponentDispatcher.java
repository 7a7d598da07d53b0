package com.valdevia.component.manager;

import android.os.Bundle;

import java.util.List;

import unnamed.ComponentActionDispatcher;
import unnamed.ComponentDispatcherService;
import unnamed.ServiceLocator;
import unnamed.ServiceMarker;

/**
 * Passes the main process's app state events to every ServiceMarker registered for "main", as
 * AppLifecycleService does for the remote process.
 */
public class ComponentDispatcher implements ComponentDispatcherService, ComponentActionDispatcher {

    private static List<ServiceMarker> listeners() {
        return ServiceLocator.getServices(ServiceMarker.class, ServiceLocator.MAIN_PROCESS);
    }

    @Override
    public void dispatchAppForeground() {
        for (ServiceMarker listener : listeners()) {
            listener.onAppForeground();
        }
    }

    @Override
    public void dispatchAppBackground() {
        for (ServiceMarker listener : listeners()) {
            listener.onAppBackground();
        }
    }

    @Override
    public void dispatchAgreePrivacy() {
        for (ServiceMarker listener : listeners()) {
            listener.onAgreePrivacy();
        }
    }

    @Override
    public void dispatchComponentAction(String action, Bundle bundle) {
        for (ServiceMarker listener : listeners()) {
            listener.onComponentAction(null, action, bundle);
        }
    }
}
