/*
 * Wraps a bitmap with the pool it came from, so recycling hands it back for reuse.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * A {@link Bitmap} that goes back to its pool when recycled.
 */
public final class BitmapResource extends BaseResource<Bitmap> {
    public final BitmapPool pool;

    public BitmapResource(Bitmap bitmap, BitmapPool pool) {
        super(bitmap);
        this.pool = pool;
    }

    @NonNull
    @Override
    public Class<Bitmap> getResourceClass() {
        return Bitmap.class;
    }

    @Override
    public int getSize() {
        return data.getAllocationByteCount();
    }

    @Override
    public void recycle() {
        // The pool may hand this bitmap out again, so it must not be used after recycle.
        pool.put(data);
    }
}
