package unnamed;

/**
 * The splash shown over the map screen's page stack.
 */
public interface SplashController {
    boolean isPageShowing(PageManager manager);

    /** Shows or hides the splash; true when that changed it. */
    boolean setSplash(boolean show);

    void reset();
}
