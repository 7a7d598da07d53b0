package unnamed;

import android.app.Application;

/**
 * Runs once the first page content is shown: locating starts, if the device allows it.
 */
public class GuideStartupTask extends StartupTask {
    @Override
    public void run(Application application) {
        if (DeviceUtils.isLocationEnabled()) {
            ServiceLocator.get(LocationService.class).startLocation();
        }
    }
}
