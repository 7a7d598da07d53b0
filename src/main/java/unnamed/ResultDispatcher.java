/*
 * dispatch() adds a listener once; its activity argument is unused. onActivityResult() passes each
 * result to every listener registered at that moment.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each activity result to the listeners registered for it.
 */
public class ResultDispatcher {
    public static final List<Listener> listeners = new ArrayList<>();

    public interface Listener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public static synchronized void dispatch(Activity activity, Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<Listener> targets;
        synchronized (ResultDispatcher.class) {
            // dispatch() locks the same class monitor. Copying under it lets listeners run
            // unlocked and lets registration during delivery not disturb the loop.
            targets = new ArrayList<>(listeners);
        }
        for (Listener listener : targets) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
