package unnamed;

import android.app.Application;

/**
 * Runs on each start of the map screen: the start is counted with its network state.
 */
public class FeatureStartupTask extends StartupTask {
    @Override
    public void run(Application application) {
        Tracker.getInstance(application).trackEvent(application, "start", NetworkUtils.getNetworkState());
    }
}
