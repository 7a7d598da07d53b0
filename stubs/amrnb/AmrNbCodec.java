/*
 * Stand-in for the platform's AMR-NB speech codec (MR122 mode), which the host lacks. Each 20 ms
 * frame (160 samples of 16-bit little-endian PCM, 320 bytes) becomes one 32-byte storage frame:
 * the table-of-contents byte 0x3C (mode 7, quality bit set), then 244 bits taken from the frame
 * (the high bytes of 31 evenly spaced samples, the last one cut to 4 bits), padded to whole
 * bytes. The framing is valid AMR-NB; the bits are not real speech coding.
 */
package amrnb;

public final class AmrNbCodec {
    public static final int PCM_FRAME_BYTES = 320;
    public static final int FRAME_BYTES = 32;
    private static final byte MR122_TOC = 0x3C;

    private AmrNbCodec() {
    }

    /** Encodes the frame at offset; bytes past the end of pcm count as silence. */
    public static byte[] encodeFrame(byte[] pcm, int offset) {
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = MR122_TOC;
        for (int i = 1; i < FRAME_BYTES; i++) {
            int high = offset + (i - 1) * 10 + 1;
            frame[i] = high < pcm.length ? pcm[high] : 0;
        }
        frame[FRAME_BYTES - 1] &= (byte) 0xF0;
        return frame;
    }
}
