/*
 * Builds each provider once and hands out the same instance on every call. None of these getters
 * returns null, although the interface allows null for app config and CRO settings.
 */
package unnamed;

/**
 * What the app hands the CRO side: its settings, location state, recorder (on the given
 * recording bus) and the CRO cloud settings, one instance each.
 */
public class BridgeProviderImpl implements BridgeProvider {
    private final RiskConfig riskConfig = new RiskConfigImpl();
    private final LocationProvider locationProvider;
    private final AppConfig appConfig = new AppConfigImpl();
    private final ExtraProvider extraProvider = new ExtraProviderImpl();
    private final AudioProvider audioProvider;
    private final CroSettings croSettings = new CroSettingsImpl();

    /**
     * Only the location and audio providers need the host's objects: the city and order state, and
     * the recording bus.
     */
    public BridgeProviderImpl(RecordingBus recordingBus, CityOrderInfo cityOrderInfo) {
        locationProvider = new LocationProviderImpl(cityOrderInfo);
        audioProvider = new AudioProviderImpl(recordingBus);
    }

    @Override
    public RiskConfig getRiskConfig() {
        return riskConfig;
    }

    @Override
    public LocationProvider getLocationProvider() {
        return locationProvider;
    }

    @Override
    public AppConfig getAppConfig() {
        return appConfig;
    }

    @Override
    public ExtraProvider getExtraProvider() {
        return extraProvider;
    }

    @Override
    public AudioProvider getAudioProvider() {
        return audioProvider;
    }

    @Override
    public CroSettings getCroSettings() {
        return croSettings;
    }
}
