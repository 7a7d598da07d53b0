package androidx.core.content;

import android.content.Context;
import android.os.Process;

import androidx.annotation.NonNull;

/**
 * Stand-in for androidx.core's ContextCompat (not served by Maven Central): the members the app
 * calls, on the platform's own API.
 */
public class ContextCompat {
    public static int checkSelfPermission(@NonNull Context context, @NonNull String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
