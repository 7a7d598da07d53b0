/* Stand-in for the map renderer's LatLng (com.amap.api.maps.model): a latitude/longitude value. */
package com.amap.api.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
