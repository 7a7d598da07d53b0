package unnamed;

import android.app.Application;

/**
 * Starts the security driver and the content-risk manager with the app's own collaborators. They
 * share one recording bus and one city/order info; their own gates (token, city, cloud switch)
 * decide whether they go on. The driver then hears of the app coming to the foreground or leaving
 * it, through a main-process AppLifecycleListener, and of each fix of the location service.
 */
public class SecurityStartupTask extends StartupTask {
    static final LocationListener FIX_TO_SECURITY =
            result -> SecurityManager.getInstance().onLocationChanged(result.getLastLocation());

    @Override
    public void run(Application application) {
        RecordingBus recordingBus = new RecordingBus();
        CityOrderInfo cityOrderInfo = new CityOrderInfo(application);
        SecurityManager.getInstance().init(application, new AppDependencies(new StatusReporterImpl(),
                new ConfigHolderImpl(), recordingBus, cityOrderInfo, new AudioStatusMonitorImpl(),
                new SdkEventSinkImpl(), new DataStore()));
        CroManager.getInstance().setupEnvironment(new AppContext(application),
                new BridgeProviderImpl(recordingBus, cityOrderInfo));
        ComponentRegistry.register(AppLifecycleListener.class, "SecurityAppState", ServiceLocator.MAIN_PROCESS, Void.class,
                SecurityAppState.class, 0, true, false);
        ServiceLocator.get(LocationService.class).registerListener(FIX_TO_SECURITY);
    }

    /** The app's foreground retries a gated init, then reports app state 2; its background state 1. */
    public static class SecurityAppState extends BaseService {
        @Override
        public void onAppForeground() {
            SecurityManager.getInstance().onAppForeground();
            SecurityManager.getInstance().onActivityStarted();
        }

        @Override
        public void onAppBackground() {
            SecurityManager.getInstance().onActivityStopped();
        }
    }
}
