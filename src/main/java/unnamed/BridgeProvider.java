package unnamed;

/**
 * What the host app hands the CRO side: risk config, location, app config, extras, the recorder
 * and the CRO cloud settings.
 */
public interface BridgeProvider {
    RiskConfig getRiskConfig();

    LocationProvider getLocationProvider();

    /** May be null. */
    AppConfig getAppConfig();

    ExtraProvider getExtraProvider();

    AudioProvider getAudioProvider();

    /** May be null. */
    CroSettings getCroSettings();
}
