/*
 * Reuses mutable bitmaps. get hands back a pooled bitmap of exactly the asked size and config,
 * cleared to transparent, or creates one. put appends and recycles from the oldest end until the
 * byte total fits. Both methods lock the pool.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A {@link BitmapPool} that keeps up to maxSize bytes of mutable bitmaps, dropping the oldest.
 */
public class LruBitmapPool implements BitmapPool {
    public final LinkedList<Bitmap> bitmaps = new LinkedList<>();
    public final long maxSize;
    public long currentSize;

    public LruBitmapPool(long maxSize) {
        this.maxSize = maxSize;
    }

    @NonNull
    @Override
    public synchronized Bitmap get(int width, int height, @NonNull Bitmap.Config config) {
        for (Iterator<Bitmap> it = bitmaps.iterator(); it.hasNext(); ) {
            Bitmap bitmap = it.next();
            if (bitmap.getWidth() == width && bitmap.getHeight() == height
                    && bitmap.getConfig() == config) {
                it.remove();
                // Subtracting here keeps currentSize equal to the bytes of the bitmaps still
                // listed.
                currentSize -= bitmap.getAllocationByteCount();
                bitmap.eraseColor(Color.TRANSPARENT);
                return bitmap;
            }
        }
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public synchronized void put(@NonNull Bitmap bitmap) {
        int size = bitmap.getAllocationByteCount();
        // An immutable bitmap cannot be erased for reuse, and one larger than maxSize could never
        // fit, so both are recycled at once.
        if (bitmap.isRecycled() || !bitmap.isMutable() || size > maxSize) {
            bitmap.recycle();
            return;
        }
        bitmaps.addLast(bitmap);
        currentSize += size;
        // Example: maxSize 100, pool holding 60, put of 50 gives 110, so the 60 is evicted and 50
        // remains; the new bitmap alone always fits.
        while (currentSize > maxSize) {
            Bitmap evicted = bitmaps.removeFirst();
            currentSize -= evicted.getAllocationByteCount();
            evicted.recycle();
        }
    }
}
