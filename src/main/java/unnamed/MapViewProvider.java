package unnamed;

import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;

/**
 * Owns the map and its view.
 */
public interface MapViewProvider {
    void initMap();

    AMap getMap();

    void attachMapView(RelativeLayout container);
}
