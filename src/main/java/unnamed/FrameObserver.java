package unnamed;

/**
 * Watches the raw PCM frames passing through a writer.
 */
public interface FrameObserver {
    void onFrame(byte[] frame, int frameLength);
}
