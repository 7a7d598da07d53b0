/* Stand-in for the location SDK's AMapLocation: an Android Location from a named provider. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(String provider) {
        super(provider);
    }
}
