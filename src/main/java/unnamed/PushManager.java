package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * The in-app push banner's place on the map screen. It is shown while the screen is started and
 * hidden once the screen is in front, where pages show their own messages.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static WeakReference<View> pushLayout;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static void attachPushLayout(View layout) {
        pushLayout = new WeakReference<>(layout);
    }

    public void onStart() {
        setVisible(true);
    }

    public void onResume() {
        setVisible(false);
    }

    public void setVisible(boolean visible) {
        View layout = pushLayout == null ? null : pushLayout.get();
        if (layout != null) {
            layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
