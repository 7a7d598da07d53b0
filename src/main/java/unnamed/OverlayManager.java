/*
 * Keeps a static list of route overlays: add and remove lock the class, and clearAll stops each
 * overlay and then tells the single callback.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The route overlays drawn on the map, so they can all be removed at once.
 */
public class OverlayManager {
    public static final List<RouteOverlay> overlays = new ArrayList<>();
    public static Callback callback;

    public interface Callback {
        void onCleared();
    }

    public static synchronized void add(RouteOverlay overlay) {
        overlays.add(overlay);
    }

    public static synchronized void remove(RouteOverlay overlay) {
        overlays.remove(overlay);
    }

    public static void clearAll() {
        List<RouteOverlay> drawn;
        synchronized (OverlayManager.class) {
            // Copies under the lock and stops outside it, so an overlay whose stop removes itself
            // cannot disturb the loop.
            drawn = new ArrayList<>(overlays);
        }
        for (RouteOverlay overlay : drawn) {
            // clearAll only stops overlays; it takes none off the list.
            overlay.stop();
        }
        if (callback != null) {
            callback.onCleared();
        }
    }

    public static void setCallback(Callback cb) {
        callback = cb;
    }
}
