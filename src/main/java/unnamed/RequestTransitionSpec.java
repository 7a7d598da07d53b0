package unnamed;

/**
 * The transition spec a caller gives with an open or close request.
 */
public interface RequestTransitionSpec extends TransitionSpec {
}
