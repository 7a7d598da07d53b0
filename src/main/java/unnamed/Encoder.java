package unnamed;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Writes a resource to a cache file.
 */
public interface Encoder<T> {
    @NonNull
    EncodeStrategy getEncodeStrategy(@NonNull EncodeOptions options);

    /**
     * Returns whether the file was written.
     */
    boolean encode(@NonNull Resource<T> resource, @NonNull File file, @NonNull EncodeOptions options);
}
