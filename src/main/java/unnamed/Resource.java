package unnamed;

import androidx.annotation.NonNull;

/**
 * A loaded value with its size, for caching.
 */
public interface Resource<Z> {
    @NonNull
    Class<Z> getResourceClass();

    @NonNull
    Z get();

    /**
     * Estimated size in bytes.
     */
    int getSize();

    void recycle();
}
