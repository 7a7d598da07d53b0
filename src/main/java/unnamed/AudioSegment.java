package unnamed;

/**
 * One recorded chunk of 16-bit PCM with its channel count and time span in ms.
 */
public class AudioSegment {
    public final byte[] samples;
    public final int channels;
    public final long startTs;
    public final long endTs;

    public AudioSegment(byte[] samples, int channels, long startTs, long endTs) {
        this.samples = samples;
        this.channels = channels;
        this.startTs = startTs;
        this.endTs = endTs;
    }
}
