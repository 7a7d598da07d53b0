/* Stand-in for the map SDK's Polyline: a line drawn on an AMap stand-in until removed. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.List;

public final class Polyline {
    private final AMap map;
    private final List<LatLng> points;
    private int color;
    private float width;

    public Polyline(AMap map, List<LatLng> points) {
        this.map = map;
        this.points = points;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /**
     * Only stored; in the SDK this recolors the line drawn on the map.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }

    public void remove() {
        map.getPolylines().remove(this);
    }
}
