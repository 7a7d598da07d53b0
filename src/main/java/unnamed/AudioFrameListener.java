package unnamed;

/**
 * Receives the recorder's PCM frames.
 */
public interface AudioFrameListener {
    void onFrameData(byte[] frame, int frameLength);
}
