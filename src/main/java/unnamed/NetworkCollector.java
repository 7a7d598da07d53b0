package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        add(info != null && info.isConnected() ? info.getType() : -1, null, null);
    }
}
