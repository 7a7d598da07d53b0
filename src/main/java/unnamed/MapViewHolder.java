package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;

/**
 * Creates the map when the map modules start and puts its view into the map screen's container.
 * getMap is null until the view is attached.
 */
public class MapViewHolder implements MapViewProvider {
    public static final int MAP_COLOR = Color.rgb(0xE8, 0xF0, 0xE0);

    public AMap map;
    public View mapView;

    @Override
    public synchronized void initMap() {
        if (map == null) {
            map = new AMap();
        }
    }

    @Override
    public synchronized AMap getMap() {
        return mapView == null ? null : map;
    }

    @Override
    public synchronized void attachMapView(RelativeLayout container) {
        initMap();
        if (mapView != null && mapView.getParent() == container) {
            return;
        }
        mapView = new View(container.getContext());
        mapView.setBackgroundColor(MAP_COLOR);
        container.addView(mapView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }
}
