package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.amap.location.support.handler.AmapLooper;

/**
 * Type 1: the access points of the latest wifi scan, each with its level (dBm) and BSSID.
 */
public class WifiCollector extends PollingCollector {
    public WifiCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config);
    }

    @Override
    public void poll() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        for (ScanResult r : wifi.getScanResults()) {
            add(r.level, null, r.BSSID);
        }
    }
}
