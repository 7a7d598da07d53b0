/*
 * A static check that never throws: null or unusable fixes give false.
 */
package unnamed;

import com.amap.location.support.bean.location.AmapLocation;

public final class LocationFilter {
    private LocationFilter() {
    }

    /** A fix with real coordinates (not 0,0, within range) and a time. */
    public static boolean isValid(AmapLocation location) {
        if (location == null || location.getTime() <= 0) {
            return false;
        }
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        // NaN is rejected first because every comparison with NaN is false, so it would pass both
        // range tests.
        if (Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            return false;
        }
        // Only exactly 0,0 fails; lat 0 with lon 30 still passes.
        return lat != 0 || lon != 0;
    }
}
