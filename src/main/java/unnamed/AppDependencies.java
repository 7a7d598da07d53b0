package unnamed;

/**
 * What the host hands the security driver at init: its status report, cloud config (may be
 * null), recording bus, city and order, audio status, log and event sink (may be null) and the
 * model/config server.
 */
public class AppDependencies {
    private final StatusReporter statusReporter;
    private final ConfigHolder configHolder;
    private final RecordingBus recordingBus;
    private final CityOrderInfo cityOrderInfo;
    private final AudioStatusMonitor audioStatusMonitor;
    private final SdkEventSink eventSink;
    private final DataStore dataStore;

    public AppDependencies(StatusReporter statusReporter, ConfigHolder configHolder, RecordingBus recordingBus,
            CityOrderInfo cityOrderInfo, AudioStatusMonitor audioStatusMonitor, SdkEventSink eventSink,
            DataStore dataStore) {
        this.statusReporter = statusReporter;
        this.configHolder = configHolder;
        this.recordingBus = recordingBus;
        this.cityOrderInfo = cityOrderInfo;
        this.audioStatusMonitor = audioStatusMonitor;
        this.eventSink = eventSink;
        this.dataStore = dataStore;
    }

    public StatusReporter getStatusReporter() {
        return statusReporter;
    }

    public ConfigHolder getConfigHolder() {
        return configHolder;
    }

    public RecordingBus getRecordingBus() {
        return recordingBus;
    }

    public CityOrderInfo getCityOrderInfo() {
        return cityOrderInfo;
    }

    public AudioStatusMonitor getAudioStatusMonitor() {
        return audioStatusMonitor;
    }

    public SdkEventSink getEventSink() {
        return eventSink;
    }

    public DataStore getDataStore() {
        return dataStore;
    }
}
