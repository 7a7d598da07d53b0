package unnamed;

/**
 * Reads app-level services from the ServiceLocator table, and fills the table at app start.
 */
public final class ServiceRegistry {
    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    private ServiceRegistry() {
    }

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public AppService getAppService() {
        return ServiceLocator.get(AppService.class);
    }

    /** Registers every service of the app; called once by the app's start. */
    public static void registerServices() {
        ComponentRegistrar.registerMainComponents();
        ShareComponentRegistrar.registerShareComponents();
        ServiceLocator.registerAnnotated(ApiServiceImpl.class);
        ServiceLocator.registerAnnotated(AppLifecycleService.class);
        ServiceLocator.registerAnnotated(CloudConfigServiceImpl.class);
        ServiceLocator.registerAnnotated(OkHttpNetworkService.class);
        ServiceLocator.registerAnnotated(AesCryptoService.class);
        ServiceLocator.registerAnnotated(DeviceIdServiceImpl.class);
        ServiceLocator.registerAnnotated(AccountServiceImpl.class);
        ComponentRegistry.register(AppContextProvider.class, "AppContextProvider", ServiceLocator.MAIN_PROCESS, Void.class,
                AppContextProviderImpl.class, 0, true, false);
        for (Class<?> iface : new Class<?>[] {SharedPreferencesService.class, StorageFactory.class, PrefsProvider.class}) {
            ComponentRegistry.register(iface, "SharedPreferencesService", ServiceLocator.MAIN_PROCESS, Void.class,
                    SharedPreferencesServiceImpl.class, 0, true, false);
        }
        ComponentRegistry.register(AppService.class, "AppService", ServiceLocator.MAIN_PROCESS, Void.class,
                AppServiceImpl.class, 0, true, false);
        ComponentRegistry.register(RefreshService.class, "RefreshService", ServiceLocator.MAIN_PROCESS, Void.class,
                RefreshServiceImpl.class, 0, true, false);
        ComponentRegistry.register(AudioEncoder.class, "AudioEncoder", ServiceLocator.MAIN_PROCESS, Void.class,
                AmrEncoder.class, 0, true, false);
        ComponentRegistry.register(StatisticsTracker.class, "StatisticsTracker", ServiceLocator.MAIN_PROCESS, Void.class,
                StatisticsTrackerImpl.class, 0, true, false);
        ComponentRegistry.register(CroResultService.class, "CroResultService", ServiceLocator.MAIN_PROCESS,
                Void.class, CroResultServiceImpl.class, 0, true, false);
        // the map screen's services and the startup's checker
        register(LifecycleBridge.class, ModuleLifecycleBridge.class);
        register(LocationService.class, AndroidLocationService.class);
        register(NaviEngineBridge.class, NaviStateBridge.class);
        register(ToastNotifier.class, ToastNotifierImpl.class);
        register(EventLogger.class, EventLoggerImpl.class);
        register(UserSettings.class, UserSettingsImpl.class);
        register(ConfigProvider.class, CloudConfigServiceImpl.class);
        register(SplashController.class, SplashManager.class);
        register(SplashBinder.class, SplashManager.class);
        register(MapViewProvider.class, MapViewHolder.class);
        register(AppProvider.class, AppContextProviderImpl.class);
        ServiceLocator.registerInstance(StartupChecker.class, StartupTracker.getInstance());
    }

    /** One main-process singleton, named by its class. */
    private static void register(Class<?> iface, Class<?> impl) {
        ComponentRegistry.register(iface, impl.getSimpleName(), ServiceLocator.MAIN_PROCESS, Void.class, impl, 0, true,
                false);
    }
}
