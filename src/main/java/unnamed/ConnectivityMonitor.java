package unnamed;

/**
 * Watches network connectivity while started.
 */
public interface ConnectivityMonitor {
    void onStart();

    void onStop();

    interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }
}
