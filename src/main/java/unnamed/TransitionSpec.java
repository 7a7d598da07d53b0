package unnamed;

/**
 * Per-request transition spec, handed to the ScreenTransition that runs the transition.
 */
public interface TransitionSpec {
}
