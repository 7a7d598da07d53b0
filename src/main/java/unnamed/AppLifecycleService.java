/*
 * Exposes app-state events through the router as a singleton service in the
 * "blmRemoteRecordService" process, and forwards each event to every AppLifecycleListener
 * registered for that process, in list order.
 */
package unnamed;

import android.os.Bundle;

import com.valdevia.remote.MultiProcessRecordService;
import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.List;

@RouterService(interfaces = RemoteAppStateService.class, process = "blmRemoteRecordService", processServieClass = MultiProcessRecordService.class, singleton = true)
public class AppLifecycleService extends AbstractRemoteAppStateService {

    /**
     * Looked up once at construction, so listeners registered later are not reached.
     */
    public final List<AppLifecycleListener> listeners = ServiceLocator.getServices(AppLifecycleListener.class, "blmRemoteRecordService");

    @Override
    public void dispatchAppBackground() {
        for (AppLifecycleListener listener : listeners) {
            listener.onAppBackground();
        }
    }

    @Override
    public void dispatchAgreePrivacy() {
        for (AppLifecycleListener listener : listeners) {
            listener.onAgreePrivacy();
        }
    }

    @Override
    public void dispatchComponentAction(String action, Bundle bundle) {
        for (AppLifecycleListener listener : listeners) {
            // The first argument is always passed as null; only the action and bundle are
            // forwarded.
            listener.onComponentAction(null, action, bundle);
        }
    }

    @Override
    public void dispatchAppForeground() {
        for (AppLifecycleListener listener : listeners) {
            listener.onAppForeground();
        }
    }
}
