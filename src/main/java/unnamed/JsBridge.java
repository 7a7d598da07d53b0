package unnamed;

/**
 * Tells the page scripts' side that page content has been shown.
 */
public class JsBridge {
    private static final JsBridge INSTANCE = new JsBridge();

    public boolean shown;

    public static JsBridge getInstance() {
        return INSTANCE;
    }

    public void notifyShown() {
        shown = true;
    }
}
