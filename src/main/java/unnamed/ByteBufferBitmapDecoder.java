/*
 * Decodes bitmaps from byte buffers by delegating to a Downsampler. decode wraps the buffer in an
 * input stream and passes it on with the target width, height and options, while handles asks the
 * downsampler directly.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * An {@link ResourceDecoder} that decodes {@link Bitmap}s from {@link ByteBuffer}s using
 * {@link Downsampler}.
 */
public class ByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {
    public final Downsampler downsampler;

    public ByteBufferBitmapDecoder(Downsampler downsampler) {
        this.downsampler = downsampler;
    }

    @Override
    public Resource<Bitmap> decode(@NonNull ByteBuffer source, int width, int height,
                                   @NonNull EncodeOptions options) throws IOException {
        InputStream is = FileUtils.toStream(source);
        return downsampler.decode(is, width, height, options);
    }

    @Override
    public boolean handles(@NonNull ByteBuffer source,
                           @NonNull EncodeOptions options) {
        // The options are not consulted here, so whether a buffer is handled depends only on the
        // downsampler's check of the buffer.
        return downsampler.handles(source);
    }
}
