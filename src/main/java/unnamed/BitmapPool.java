package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Hands out bitmaps, reusing those put back where it can.
 */
public interface BitmapPool {
    /**
     * Returns a cleared bitmap of the given size and config.
     */
    @NonNull
    Bitmap get(int width, int height, @NonNull Bitmap.Config config);

    void put(@NonNull Bitmap bitmap);
}
