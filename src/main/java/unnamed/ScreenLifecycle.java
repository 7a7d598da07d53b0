package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lifecycle of one record of a screen stack.
 */
public interface ScreenLifecycle {
    void start(boolean fromResume, boolean allowResume);

    void pause();

    void stop();

    void destroy();

    boolean isTransient();

    /** Started and not yet stopped or destroyed, so its view shows. */
    boolean isAlive();

    View getView();

    boolean initialize(Command request);

    View createView(ViewGroup parent);
}
