package unnamed;

/**
 * A page as seen from outside.
 */
public interface PageContext {
    PageType getPageType();
}
