package unnamed;

import android.content.Context;
import android.location.LocationManager;

import com.valdevia.global.AMapAppGlobal;

/**
 * Device queries: phones keep one orientation, tablets (smallest width 600dp and over) turn.
 */
public class DeviceUtils {
    public static boolean isFixedOrientation() {
        return AMapAppGlobal.getApplication().getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) AMapAppGlobal.getApplication().getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }
}
