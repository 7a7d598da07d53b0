package unnamed;

import android.os.Bundle;

/**
 * App lifecycle listener; the dispatchers of each process pass their events to every
 * AppLifecycleListener registered for that process.
 */
public interface AppLifecycleListener {
    void onAppForeground();

    void onAppBackground();

    void onAgreePrivacy();

    void onComponentAction(String source, String action, Bundle bundle);
}
