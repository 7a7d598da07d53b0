package unnamed;

import android.app.Application;

/**
 * Starts the security driver and the content-risk manager with the app's own collaborators. They
 * share one recording bus and one city/order info; their own gates (token, city, cloud switch)
 * decide whether they go on.
 */
public class SecurityStartupTask extends StartupTask {
    @Override
    public void run(Application application) {
        ModelManager modelManager = new ModelManager();
        CityOrderInfo cityOrderInfo = new CityOrderInfo(application);
        SecurityManager.getInstance().init(application, new AppDependencies(new StatusReporterImpl(),
                new ConfigHolderImpl(), modelManager, cityOrderInfo, new AudioStatusMonitorImpl(),
                new SdkEventSinkImpl(), new DataStore()));
        CroManager.getInstance().setupEnvironment(new AppContext(application),
                new BridgeProviderImpl(modelManager, cityOrderInfo));
    }
}
