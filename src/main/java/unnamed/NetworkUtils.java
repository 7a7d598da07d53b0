package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.valdevia.global.AMapAppGlobal;

/**
 * Network queries.
 */
public class NetworkUtils {
    /** "wifi", "mobile", "other" for another connected type, or "none". */
    public static String getNetworkState() {
        return getNetworkName(AMapAppGlobal.getApplication());
    }

    /** The network's name as getNetworkState gives it. */
    public static String getNetworkName(Context context) {
        NetworkInfo info = DeviceUtil.getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    /** The ConnectivityManager type of the connected network, or -1 for none. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = DeviceUtil.getActiveNetworkInfo(context);
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    /** The mobile operator's name, "" when unknown. */
    public static String getOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
