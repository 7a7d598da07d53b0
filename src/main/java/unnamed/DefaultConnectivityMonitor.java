/*
 * Tracks whether a default network exists and calls the listener only when that state flips.
 * onStart reads the current state and registers a default-network callback on a main-looper
 * handler. The callback's onAvailable and onLost feed onConnectivityChanged, which compares the
 * new state with isConnected. onStop unregisters, and the isRegistered flag makes repeated start
 * or stop calls do nothing.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * Tells the listener, on the main thread, when the default network comes or goes.
 */
public class DefaultConnectivityMonitor implements ConnectivityMonitor {
    public final Context context;
    public final ConnectivityListener listener;
    public boolean isConnected;
    public boolean isRegistered;

    public final ConnectivityManager.NetworkCallback networkCallback =
            new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    onConnectivityChanged(true);
                }

                @Override
                public void onLost(@NonNull Network network) {
                    onConnectivityChanged(false);
                }
            };

    public DefaultConnectivityMonitor(Context context, ConnectivityListener listener) {
        // The application context is kept, so the monitor holds no shorter-lived context across
        // start/stop cycles.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void onConnectivityChanged(boolean connected) {
        if (connected != isConnected) {
            isConnected = connected;
            listener.onConnectivityChanged(connected);
        }
    }

    @Override
    public void onStart() {
        if (isRegistered) {
            return;
        }
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // isConnected is seeded before registering, so the first onAvailable for a network that is
        // already up matches it and is not reported. For example, if the monitor starts with Wi-Fi
        // up, isConnected is true and onConnectivityChanged(true) is ignored.
        isConnected = manager.getActiveNetwork() != null;
        manager.registerDefaultNetworkCallback(networkCallback, new Handler(Looper.getMainLooper()));
        isRegistered = true;
    }

    @Override
    public void onStop() {
        if (isRegistered) {
            context.getSystemService(ConnectivityManager.class).unregisterNetworkCallback(networkCallback);
            isRegistered = false;
        }
    }
}
