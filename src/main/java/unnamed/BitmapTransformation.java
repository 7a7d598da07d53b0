/*
 * Runs a subclass's bitmap transform against one pool shared by every subclass, and wraps only a
 * new result so it recycles into that pool.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * A {@link Transformation} of bitmaps drawn into bitmaps from a shared pool.
 */
public abstract class BitmapTransformation implements Transformation<Bitmap> {
    public static final BitmapPool POOL = new LruBitmapPool(8 * 1024 * 1024);

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource,
                                      int outWidth, int outHeight) {
        Bitmap toTransform = resource.get();
        Bitmap transformed = transform(POOL, toTransform, outWidth, outHeight);
        // When the subclass returns the input bitmap, the original resource comes back unchanged;
        // the input resource is not recycled here.
        return transformed.equals(toTransform) ? resource : new BitmapResource(transformed, POOL);
    }

    protected abstract Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                                        int outWidth, int outHeight);
}
