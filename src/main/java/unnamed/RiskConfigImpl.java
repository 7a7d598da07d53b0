package unnamed;

/**
 * The app's content-risk settings, handed to the CRO side.
 */
public class RiskConfigImpl implements RiskConfig {
}
