package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One screen of a ScreenStackManager stack, which is also one page of the app's page stack. The
 * manager creates it through its public no-arg constructor, attaches it, hands it its options and
 * drives its lifecycle.
 */
public abstract class Item {
    public HostCallback host;
    public Context context;
    public LayoutInflater inflater;
    public Object pendingData;
    public ScreenBundle options;

    public void attach(HostCallback host, Context context, LayoutInflater inflater, Object pendingData) {
        this.host = host;
        this.context = context;
        this.inflater = inflater;
        this.pendingData = pendingData;
    }

    public void setOptions(ScreenBundle options) {
        this.options = options;
    }

    /**
     * A screen brought back by a later request gets that request's options.
     */
    public void restoreState(ScreenBundle options) {
        this.options = options;
    }

    public abstract View createView(ViewGroup parent);

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * The result of a screen this one opened with a BackStackEntry naming it.
     */
    public void onAction(int action, int code, ScreenBundle result) {
    }

    /**
     * Back closes this screen.
     */
    public void onBackPressed() {
        if (host != null) {
            host.close(new InputTarget(this, null), null);
        }
    }
}
