package unnamed;

/**
 * Encodes 8 kHz 16-bit mono PCM into a complete AMR-NB file image.
 */
public interface AudioEncoder {
    byte[] encode(byte[] pcm);
}
