package unnamed;

import com.amap.location.support.handler.AmapLooper;

/**
 * Type 16: the active network's type (ConnectivityManager.TYPE_*), -1 when offline.
 */
public class NetworkCollector extends PollingCollector {
    public NetworkCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config);
    }

    @Override
    public void poll() {
        add(NetworkUtils.getNetworkType(context), null, null);
    }
}
