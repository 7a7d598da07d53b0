package unnamed;

import android.widget.FrameLayout;

/**
 * Gives the splash its place on the map screen.
 */
public interface SplashBinder {
    void bindSplash(FrameLayout layout);
}
