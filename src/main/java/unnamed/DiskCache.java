/*
 * Defines a disk cache keyed by CacheKey, where put hands a CacheWriter a file to fill and
 * getCacheFile may return null.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

public interface DiskCache {

    interface CacheWriter {
        boolean write(@NonNull File file);
    }

    interface Factory {
        @Nullable
        DiskCache build();
    }

    @Nullable
    File getCacheFile(CacheKey key);

    void put(CacheKey key, CacheWriter writer);

}
