package unnamed;

/**
 * Per-request transition spec, handed to the Settings that runs the transition.
 */
public interface TransitionSpec {
}
