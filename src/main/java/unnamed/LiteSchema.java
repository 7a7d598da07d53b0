package unnamed;

/**
 * The schema of protobuf's lite runtime.
 */
public final class LiteSchema implements Schema {
}
