package unnamed;

/**
 * The host's content-risk settings.
 */
public interface RiskConfig {
}
