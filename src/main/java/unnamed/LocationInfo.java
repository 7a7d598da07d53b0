package unnamed;

import android.location.Location;

/**
 * A fix with the codes of its area.
 */
public class LocationInfo {
    public final Location location;
    public final String adCode;
    public final String cityCode;

    public LocationInfo(Location location, String adCode, String cityCode) {
        this.location = location;
        this.adCode = adCode;
        this.cityCode = cityCode;
    }
}
