package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Keeps a second copy of the launcher screen from building: one that is launched from the
 * launcher over the task's existing screens finishes at once, and its hooks are then skipped.
 */
public class PageGuard {
    public final Activity activity;
    public boolean destroyed;

    public PageGuard(Activity activity) {
        this.activity = activity;
    }

    public boolean isGuarded() {
        Intent intent = activity.getIntent();
        if (!activity.isTaskRoot() && intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            destroyed = true;
            activity.finish();
            return true;
        }
        return false;
    }
}
