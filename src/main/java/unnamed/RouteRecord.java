package unnamed;

import com.amap.api.maps.model.LatLng;
import com.valdevia.activity.NewMapActivity;

import java.util.List;

/**
 * One route request of the map screen: when it was made, its points and how to draw it, and its
 * search and overlay once they exist.
 */
public class RouteRecord {
    public long time;
    public boolean needSearch;
    public boolean removed;
    public boolean cancelled;
    public NewMapActivity.RouteSearchCallback searchCallback;
    public RouteOverlay overlay;
    public LatLng fromPoint;
    public LatLng toPoint;
    public List<LatLng> waypoints;
    public int strategy;
    /** The line's width in pixels. */
    public int routeOptions;
    /** The line's colour. */
    public int routeStyle;
    public String startIcon;
    public String endIcon;
    public String passIcon;
    public String label;
}
