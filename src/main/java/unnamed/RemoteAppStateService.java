package unnamed;

import android.os.Bundle;

/**
 * App state events sent to the remote record process.
 */
public interface RemoteAppStateService {
    void dispatchAppForeground();

    void dispatchAppBackground();

    void dispatchAgreePrivacy();

    void dispatchComponentAction(String action, Bundle bundle);
}
