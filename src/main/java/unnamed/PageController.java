package unnamed;

/**
 * Per-page controller. Subclasses run its step first, then the page's.
 */
public class PageController<T> {
    protected final T page;

    public PageController(T page) {
        this.page = page;
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * By default the page does not consume back.
     */
    public PageEvents.BackResult onBackPressed() {
        return PageEvents.BackResult.TYPE_NORMAL;
    }

    public void dispatchEvent(int type, PageEvents.EventCallback callbacks, EventData data) {
    }
}
