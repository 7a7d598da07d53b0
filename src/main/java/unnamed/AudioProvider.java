package unnamed;

/**
 * The host's recorder: recording start/stop events and PCM to the consumers.
 */
public interface AudioProvider {
    void addRecordListener(RecordListener listener);

    void addPcmConsumer(PcmConsumer consumer);

    void registerPcmConsumer(PcmConsumer consumer);
}
