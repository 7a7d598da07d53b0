package unnamed;

/**
 * A listener of the recording sessions, holding the ASR flag it was given.
 */
public class ConfigMonitor implements RecordListener {
    public volatile boolean asrEnabled;

    public void setAsrEnabled(boolean asrEnabled) {
        this.asrEnabled = asrEnabled;
    }
}
