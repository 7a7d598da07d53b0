/*
 * Builds a ConnectivityMonitor for a context that reports connectivity changes to the given
 * listener.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ConnectivityMonitorFactory {
    @NonNull
    ConnectivityMonitor build(@NonNull Context context,
                              @NonNull ConnectivityMonitor.ConnectivityListener listener);
}
