package unnamed;

import android.view.View;

import java.util.List;

/**
 * Runs a screen transition. It must call onEnd exactly once, because the stack's queue waits for
 * it.
 */
public interface ScreenTransition {
    void run(TransitionSpec spec, List<View> outgoing, List<View> incoming, Runnable onEnd);
}
