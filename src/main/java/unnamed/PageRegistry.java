/*
 * Keeps a static list of page listeners and passes each page event to all of them. Each event runs
 * over a copy taken under the lock, so listeners are called outside it and may register or
 * unregister while being called.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when a page or activity of the app comes to the front, leaves it, or is
 * destroyed.
 */
public class PageRegistry {
    public static final List<PageEvents.Listener> listeners = new ArrayList<>();

    public static synchronized void register(PageEvents.Listener listener) {
        // Presence is checked with equals, so a listener registered twice is still called once per
        // event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void unregister(PageEvents.Listener listener) {
        listeners.remove(listener);
    }

    private static synchronized List<PageEvents.Listener> snapshot() {
        return new ArrayList<>(listeners);
    }

    public static void onPageEnter(Class<?> pageClass) {
        // Listeners are called in the order they registered.
        for (PageEvents.Listener listener : snapshot()) {
            listener.onPageEnter(pageClass);
        }
    }

    public static void onPageExit(Class<?> pageClass) {
        for (PageEvents.Listener listener : snapshot()) {
            listener.onPageExit(pageClass);
        }
    }

    public static void onPageDestroy(Class<?> pageClass) {
        for (PageEvents.Listener listener : snapshot()) {
            listener.onPageDestroy(pageClass);
        }
    }
}
