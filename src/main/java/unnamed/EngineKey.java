/*
 * Identifies one in-memory load by its model, signature, target size, transformations, resource
 * and transcode classes, and options. equals and hashCode cover the same eight fields, so keys
 * that differ in any of them, for example 100x100 versus 100x200, are unequal, while identical
 * requests produce equal keys. Using the key for a disk cache throws.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.Map;
import java.util.Objects;

/**
 * In-memory key of one load: equal when every part that shapes the result is equal.
 */
public class EngineKey implements CacheKey {
    public final Object model;
    public final CacheKey signature;
    public final int width;
    public final int height;
    public final Map<Class<?>, Transformation<?>> transformations;
    public final Class<?> resourceClass;
    public final Class<?> transcodeClass;
    public final Options options;

    public EngineKey(Object model, CacheKey signature, int width, int height,
                     Map<Class<?>, Transformation<?>> transformations, Class<?> resourceClass,
                     Class<?> transcodeClass, Options options) {
        this.model = model;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.transformations = transformations;
        this.resourceClass = resourceClass;
        this.transcodeClass = transcodeClass;
        this.options = options;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof EngineKey) {
            EngineKey other = (EngineKey) o;
            // Objects.equals accepts null parts; width and height are ints and are compared
            // directly.
            return Objects.equals(model, other.model) && Objects.equals(signature, other.signature)
                    && width == other.width && height == other.height
                    && Objects.equals(transformations, other.transformations)
                    && Objects.equals(resourceClass, other.resourceClass)
                    && Objects.equals(transcodeClass, other.transcodeClass)
                    && Objects.equals(options, other.options);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the ints and combines all eight fields, which keeps hashCode
        // consistent with equals.
        return Objects.hash(model, signature, width, height, transformations, resourceClass,
                transcodeClass, options);
    }

    /**
     * Only used in memory; it never names a disk cache entry.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Throwing makes any use of this key as a disk cache key fail at once.
        throw new UnsupportedOperationException();
    }
}
