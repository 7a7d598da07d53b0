package unnamed;

import android.os.Binder;

/**
 * A RemoteAppStateService that is also the binder its host Service returns.
 */
public abstract class AbstractRemoteAppStateService extends Binder implements RemoteAppStateService {
}
