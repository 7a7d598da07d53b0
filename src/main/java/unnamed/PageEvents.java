package unnamed;

/**
 * Page event types.
 */
public final class PageEvents {

    /**
     * What a page did with a back press: TYPE_IGNORE means it consumed it.
     */
    public enum BackResult {
        TYPE_NORMAL,
        TYPE_IGNORE
    }

    /**
     * Reply channel of a page event.
     */
    public interface EventCallback {
    }

    /**
     * Told when a page shows, leaves and is destroyed.
     */
    public interface Listener {
        void onPageEnter(Class<?> pageClass);

        void onPageExit(Class<?> pageClass);

        void onPageDestroy(Class<?> pageClass);
    }
}
