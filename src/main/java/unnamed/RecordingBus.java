package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The recording bus of the security side: the recorder reports each session's start and stop,
 * and every registered listener hears of it.
 */
public class RecordingBus {
    private final CopyOnWriteArrayList<RecordListener> listeners = new CopyOnWriteArrayList<>();
    public volatile ConfigMonitor configMonitor;

    public void registerListener(RecordListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void setConfigMonitor(ConfigMonitor configMonitor) {
        this.configMonitor = configMonitor;
    }

    public void onRecordStart(String orderId) {
        for (RecordListener listener : listeners) {
            listener.onRecordStart(orderId);
        }
    }

    public void onRecordStop(String orderId) {
        for (RecordListener listener : listeners) {
            listener.onRecordStop(orderId);
        }
    }
}
