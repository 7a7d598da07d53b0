package unnamed;

import android.os.Bundle;

/**
 * Base of the app's services: every lifecycle hook does nothing until a subclass overrides it.
 */
public abstract class BaseService implements AppLifecycleListener {

    public void onAppCreate(AppContext context) {
    }

    @Override
    public void onAppForeground() {
    }

    @Override
    public void onAppBackground() {
    }

    @Override
    public void onAgreePrivacy() {
    }

    @Override
    public void onComponentAction(String source, String action, Bundle bundle) {
    }
}
