/*
 * Holds one Activity in a static weak reference so any code can fetch it, as an Activity or a
 * Context, without keeping it from garbage collection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class CurrentActivityHolder {
    public static WeakReference<Activity> activityRef;

    @Deprecated
    @Nullable
    public static Context getContext() {
        return activityRef == null ? null : activityRef.get();
    }

    @Deprecated
    public static void setActivity(Activity activity) {
        // Null is ignored, so an earlier Activity stays held.
        if (activity == null) {
            return;
        }
        activityRef = new WeakReference<>(activity);
    }

    @Deprecated
    @Nullable
    public static Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        } else return null;
    }
}
