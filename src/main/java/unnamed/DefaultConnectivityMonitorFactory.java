/*
 * Builds a connectivity monitor, choosing the listener-driven monitor only when the network-state
 * permission is granted and a NullConnectivityMonitor otherwise, so build never returns null.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class DefaultConnectivityMonitorFactory implements ConnectivityMonitorFactory {
    @NonNull
    @Override
    public ConnectivityMonitor build(@NonNull Context context, @NonNull ConnectivityMonitor.ConnectivityListener listener) {
        int res = ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_NETWORK_STATE);
        // Any result other than PERMISSION_GRANTED falls back to NullConnectivityMonitor, which is
        // not given the listener.
        boolean hasPermission = res == PackageManager.PERMISSION_GRANTED;

        Log.isLoggable(TAG, Log.DEBUG);
        return hasPermission
                ? new DefaultConnectivityMonitor(context, listener)
                : new NullConnectivityMonitor();
    }

    private static final String TAG = "ConnectivityMonitor";
}
