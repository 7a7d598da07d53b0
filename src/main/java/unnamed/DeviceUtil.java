/*
 * Reads device identifiers and network state through Android system services. Any Throwable is
 * caught, so a missing permission or service yields "" (or null for network info) instead of an
 * exception.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** Device ids and network state for the WebSocket client; each answers "" or null, never throws. */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** Denied to apps from Android 10 on, so usually "". */
    public static String getImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            // A null from the service is turned into "", so callers only have to test for
            // emptiness.
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            // WifiManager is taken from the application context, as Android requires, so that it
            // does not leak an activity.
            String mac = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                    .getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Throwable e) {
            return "";
        }
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            // Null means either that there is no active network or that the lookup failed; the two
            // cases are not told apart.
            return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
    }
}
