/*
 * Base for components that lazily obtain a logger and the application Context from the registry's
 * app service, and post messages tagged with the subclass's getType() value.
 */
package unnamed;

import android.content.Context;

public abstract class BaseAppComponent {
    public Context appContext;
    public AppService logger;

    public AppService getLogger() {
        // The lookup happens on first use only; the public field can also be preset, and then no
        // lookup happens.
        if (logger == null) {
            logger = ServiceRegistry.getInstance().getAppService();
        }
        return logger;
    }

    public void logInfo(String message) {
        getLogger().info(message);
    }

    public void logWarning(String message) {
        getLogger().warn(message);
    }

    public void onLogged(String message) {}

    public void showMessage(String message, int duration) {
        // The message is posted and then dispatched at once, so it does not wait for a later
        // dispatch.
        MessageDispatcher.getInstance().post(getType(), duration, message);
        MessageDispatcher.getInstance().dispatch();
    }

    public abstract int getType();

    public Context getAppContext() {
        if (appContext == null) {
            appContext = ServiceRegistry.getInstance().getAppService().getApplication();
        }
        return appContext;
    }
}
