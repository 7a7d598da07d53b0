package unnamed;

/**
 * Configuration of one script bundle.
 */
public class BundleConfig {
    /** Where the bundle runs: "all", "web", or empty. */
    public String targetType;
}
