package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Decodes a resource of type Z from data of type T.
 */
public interface ResourceDecoder<T, Z> {
    boolean handles(@NonNull T source, @NonNull EncodeOptions options) throws IOException;

    /**
     * Returns null if the data can't be decoded.
     */
    @Nullable
    Resource<Z> decode(@NonNull T source, int width, int height, @NonNull EncodeOptions options)
            throws IOException;
}
