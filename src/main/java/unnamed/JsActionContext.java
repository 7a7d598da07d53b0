package unnamed;

/**
 * State of the page that hosts the JS.
 */
public interface JsActionContext {
    /** The page is valid and is the current one. */
    boolean isActive();

    /** The page is neither finishing nor destroyed. */
    boolean isValid();
}
