package unnamed;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

/**
 * A route drawn on the map: its line and its start, end, waypoint and label markers. The line
 * follows the planned path when there is one, otherwise straight legs from the start through the
 * waypoints to the end. stop() removes everything it drew.
 */
public class RouteOverlay {
    public final AMap map;
    public final DrivePath path;
    public final LatLng from;
    public final LatLng to;
    public final List<LatLng> waypoints;
    public final int lineWidth;
    public final int lineColor;
    public List<LatLng> points;
    public Polyline line;
    public final List<Marker> markers = new ArrayList<>();

    public RouteOverlay(AMap map, DrivePath path, LatLng from, LatLng to, List<LatLng> waypoints,
                        int strategy, int lineWidth, int lineColor) {
        this.map = map;
        this.path = path;
        this.from = from;
        this.to = to;
        this.waypoints = waypoints;
        this.lineWidth = lineWidth;
        this.lineColor = lineColor;
    }

    /** Takes the planned path's points. */
    public void prepare() {
        if (path != null && path.getPolyline() != null) {
            points = new ArrayList<>();
            for (LatLonPoint point : path.getPolyline()) {
                points.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
        }
    }

    /** Draws the line. */
    public void init() {
        if (points == null) {
            points = new ArrayList<>();
            points.add(from);
            if (waypoints != null) {
                points.addAll(waypoints);
            }
            points.add(to);
        }
        update();
        OverlayManager.add(this);
    }

    /** Brings the route's start into view. */
    public void show() {
        if (points != null && !points.isEmpty()) {
            map.moveCamera(points.get(0));
        }
    }

    /** Draws the line again from the current points and style. */
    public void update() {
        if (line != null) {
            line.remove();
        }
        line = map.addPolyline(points);
        line.setColor(lineColor);
        line.setWidth(lineWidth);
    }

    /** Puts the start, end and waypoint markers with their titles, and the label at the middle. */
    public void setMarkers(String startTitle, String endTitle, String passTitle, String label) {
        removeMarkers();
        markers.add(map.addMarker(from, startTitle));
        markers.add(map.addMarker(to, endTitle));
        if (waypoints != null) {
            for (LatLng waypoint : waypoints) {
                markers.add(map.addMarker(waypoint, passTitle));
            }
        }
        if (label != null && points != null && !points.isEmpty()) {
            markers.add(map.addMarker(points.get(points.size() / 2), label));
        }
    }

    public void setLabels(String startTitle, String endTitle, String passTitle, String label) {
        setMarkers(startTitle, endTitle, passTitle, label);
    }

    public void stop() {
        if (line != null) {
            line.remove();
            line = null;
        }
        removeMarkers();
        OverlayManager.remove(this);
    }

    private void removeMarkers() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }
}
