package unnamed;

import android.app.Activity;

/**
 * Refreshes the current page by recreating the current activity.
 */
public class RefreshServiceImpl implements RefreshService {
    @Override
    public void refresh() {
        Activity activity = CurrentActivityHolder.getActivity();
        if (activity != null) {
            activity.recreate();
        }
    }
}
