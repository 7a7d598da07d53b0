package unnamed;

import android.view.View;
import android.widget.FrameLayout;

/**
 * The container alert pages are shown in, over the page stack.
 */
public class AlertHolder {
    public final FrameLayout container;

    public AlertHolder(FrameLayout container) {
        this.container = container;
    }

    public void show(View alert) {
        container.addView(alert, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void dismiss(View alert) {
        container.removeView(alert);
    }
}
