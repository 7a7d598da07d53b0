package unnamed;

/**
 * A monitor that watches nothing, for apps without the network state permission.
 */
public class NullConnectivityMonitor implements ConnectivityMonitor {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
