/*
 * Stand-in for the map SDK's renderer (AMap): nothing is rendered; it keeps what is drawn on it
 * (markers, lines, the camera's target) so that a caller can read it.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private LatLng cameraTarget;

    public Marker addMarker(LatLng position, String title) {
        Marker marker = new Marker(this, position, title);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(List<LatLng> points) {
        Polyline polyline = new Polyline(this, new ArrayList<>(points));
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(LatLng target) {
        cameraTarget = target;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public List<Marker> getMapScreenMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }
}
