package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * The splash in the layout it was bound to: shown while the state says so, hidden otherwise. A
 * splash page shows when the splash is on over a stack with pages.
 */
public class SplashManager implements SplashController, SplashBinder {
    public WeakReference<FrameLayout> layoutRef;
    public boolean showing;

    @Override
    public void bindSplash(FrameLayout layout) {
        layoutRef = new WeakReference<>(layout);
        apply();
    }

    @Override
    public boolean isPageShowing(PageManager manager) {
        return showing && !manager.getPages().isEmpty();
    }

    @Override
    public boolean setSplash(boolean show) {
        boolean changed = showing != show;
        showing = show;
        apply();
        return changed;
    }

    @Override
    public void reset() {
        showing = false;
        apply();
        layoutRef = null;
    }

    private void apply() {
        FrameLayout layout = layoutRef == null ? null : layoutRef.get();
        if (layout != null) {
            layout.setVisibility(showing ? View.VISIBLE : View.GONE);
        }
    }
}
