package unnamed;

/**
 * Watches the recording sessions together with the ASR flag it was given.
 */
public class ConfigMonitor implements RecordListener {
    public volatile boolean asrEnabled;
    public volatile String recordingOrderId;

    public void setAsrEnabled(boolean asrEnabled) {
        this.asrEnabled = asrEnabled;
    }

    @Override
    public void onRecordStart(String orderId) {
        recordingOrderId = orderId;
    }

    @Override
    public void onRecordStop(String orderId) {
        recordingOrderId = null;
    }
}
