package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valdevia.global.AMapAppGlobal;

import java.util.UUID;

/** The device's stable id: its Android ID, or a random id kept in the app's preferences. */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String getDeviceId(Context context) {
        String id = DeviceUtil.getAndroidId(context);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** The id of this device as the cloud config's device lists name it. */
    public static String getDeviceKey() {
        return getDeviceId(AMapAppGlobal.getApplication());
    }
}
