package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * The driver's city, as the location service keeps it, and current order, as the host sets it
 * (order state 0: no order).
 */
public class CityOrderInfo {
    private final Context context;
    public volatile String orderId;
    public volatile int orderState;

    public CityOrderInfo(Context context) {
        this.context = context;
    }

    /** Ready when the driver is logged in (a "token" is stored) and may be located. */
    public boolean isReady() {
        PreferenceStore store = ServiceLocator.get(PreferenceStore.class);
        return !TextUtils.isEmpty(store.getString("token", ""))
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public String getCityCode() {
        return ServiceLocator.get(LocationService.class).getCityCode();
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderState() {
        return orderState;
    }
}
