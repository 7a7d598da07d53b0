package unnamed;

import android.graphics.Bitmap;

/**
 * Icon bitmaps by URL, least recently used dropped first.
 */
public class BitmapCache extends LruCache<String, Bitmap> {
    public BitmapCache(long maxSize) {
        super(maxSize);
    }
}
