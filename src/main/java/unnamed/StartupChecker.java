package unnamed;

/**
 * Says whether the app's startup has finished.
 */
public interface StartupChecker {
    boolean isInitialized();
}
