/* Stand-in for the security SDK's GpsInfo (com.sophon.securitydefence): one location fix with
 * the time it was taken. */
package com.sophon.securitydefence.bean;

import android.location.Location;

public class GpsInfo {
    public final Location location;
    public final long timestamp;

    public GpsInfo(Location location, long timestamp) {
        this.location = location;
        this.timestamp = timestamp;
    }
}
