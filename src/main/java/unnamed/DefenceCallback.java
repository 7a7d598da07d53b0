package unnamed;

/**
 * The app's hook handed to the security SDK with its delegate.
 */
public class DefenceCallback {
}
