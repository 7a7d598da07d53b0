package unnamed;

import amrnb.AmrNbCodec;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * AudioEncoder over the AMR-NB codec: the "#!AMR\n" header, then one frame per 20 ms (320 bytes)
 * of PCM; a short last frame is padded with silence.
 */
public class AmrEncoder implements AudioEncoder {
    private static final byte[] HEADER = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);

    @Override
    public byte[] encode(byte[] pcm) {
        int frames = (pcm.length + AmrNbCodec.PCM_FRAME_BYTES - 1) / AmrNbCodec.PCM_FRAME_BYTES;
        ByteArrayOutputStream out = new ByteArrayOutputStream(HEADER.length + frames * AmrNbCodec.FRAME_BYTES);
        out.write(HEADER, 0, HEADER.length);
        for (int i = 0; i < frames; i++) {
            byte[] frame = AmrNbCodec.encodeFrame(pcm, i * AmrNbCodec.PCM_FRAME_BYTES);
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }
}
