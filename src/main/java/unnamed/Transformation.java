package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Turns a resource into another of the same type for the given size.
 */
public interface Transformation<T> extends CacheKey {
    @NonNull
    Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource,
                          int outWidth, int outHeight);
}
