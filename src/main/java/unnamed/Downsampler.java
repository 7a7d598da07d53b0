package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Decodes images with the largest power-of-two sample size that keeps them at least the
 * requested size.
 */
public final class Downsampler {
    public static final int MARK_LIMIT = 10 * 1024 * 1024;
    public final BitmapPool bitmapPool;

    public Downsampler(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    public boolean handles(ByteBuffer source) {
        return true;
    }

    /**
     * Reads the stream twice, for the bounds and then the pixels, so it must support mark.
     * Returns null if the data is not an image.
     */
    @Nullable
    public Resource<Bitmap> decode(InputStream is, int width, int height, EncodeOptions options)
            throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        is.mark(MARK_LIMIT);
        BitmapFactory.decodeStream(is, null, opts);
        is.reset();
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, width, height);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
        return bitmap == null ? null : new BitmapResource(bitmap, bitmapPool);
    }

    public static int sampleSize(int sourceWidth, int sourceHeight, int width, int height) {
        int sample = 1;
        if (width > 0 && height > 0) {
            while (sourceWidth / (sample * 2) >= width && sourceHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        return sample;
    }
}
