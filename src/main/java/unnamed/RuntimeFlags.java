package unnamed;

/**
 * Runtime feature switches.
 */
public final class RuntimeFlags {
    public static final RuntimeFlags INSTANCE = new RuntimeFlags();

    /** Saves the applied patch list in the background; off by default. */
    public volatile boolean featureEnabled;

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }
}
