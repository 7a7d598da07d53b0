package unnamed;

import android.app.Application;

/**
 * Map modules: the map that the map view will show is created.
 */
public class MapStartupTask extends StartupTask {
    @Override
    public void run(Application application) {
        ServiceLocator.get(MapViewProvider.class).initMap();
    }
}
