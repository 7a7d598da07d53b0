/* Stand-in for the location SDK's AmapLocation (com.amap.location.support.bean.location): one fix. */
package com.amap.location.support.bean.location;

import android.location.Location;

public class AmapLocation {
    private final double latitude;
    private final double longitude;
    private final float speed;
    private final long time;

    public AmapLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        speed = location.getSpeed();
        time = location.getTime();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }

    /** Distance in metres. */
    public float distanceTo(AmapLocation other) {
        float[] result = new float[1];
        Location.distanceBetween(latitude, longitude, other.latitude, other.longitude, result);
        return result[0];
    }
}
