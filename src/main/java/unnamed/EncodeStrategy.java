package unnamed;

/**
 * What an {@link Encoder} writes: the original data, or the transformed result.
 */
public enum EncodeStrategy {
    SOURCE,
    TRANSFORMED
}
