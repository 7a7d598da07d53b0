/*
 * Records what the navigation engine asks of the app in plain fields rather than acting on it.
 * Setters store values. onNaviStart flags navigation and occupies the location manager. onNaviStop
 * clears the session's route, location and spoken text and releases it. Speech and reroute
 * requests count only while navigating. No method synchronizes.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of the navigation engine: it keeps the navigation state the calls set. Starting
 * navigation takes the location manager and stopping ends the session and gives it back; a stop
 * with no session running is accepted.
 */
public class NaviStateBridge implements NaviEngineBridge {
    public static final String VERSION = "1.0";

    public boolean navigating;
    public boolean locManagerOccupied;
    public int zoomLevel;
    public boolean screenAlwaysBright;
    public String posControlConfig;
    public RouteKeyData routeData;
    public AMapLocation lastLocation;
    /**
     * onNaviStop does not reset this count, so it accumulates across sessions, as zoom, brightness
     * and position config also persist.
     */
    public int recalculations;
    public final List<String> spoken = new ArrayList<>();

    @Override
    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    @Override
    public void setScreenAlwaysBright(boolean alwaysBright) {
        screenAlwaysBright = alwaysBright;
    }

    @Override
    public void setCustomPosControlConfig(String configJson) {
        posControlConfig = configJson;
    }

    @Override
    public void updateRouteData(@NonNull RouteKeyData routeKeyData) {
        routeData = routeKeyData;
    }

    @Override
    public void onNaviStart() {
        navigating = true;
        occupyLocManager();
    }

    @Override
    public void onNaviStop() {
        // A stop without a session only resets fields that are already cleared.
        navigating = false;
        routeData = null;
        lastLocation = null;
        spoken.clear();
        releaseLocManager();
    }

    @Override
    public void playTTS(String text, boolean needDelay) {
        // Text given before onNaviStart or after onNaviStop is dropped, not queued.
        if (navigating) {
            spoken.add(text);
        }
    }

    @Override
    public void reCalculateRoute(int type) {
        if (navigating) {
            recalculations++;
        }
    }

    @Override
    public void updateLocation(AMapLocation aMapLocation) {
        // Stored even when not navigating, so lastLocation may be set before a start; the next
        // stop clears it.
        lastLocation = aMapLocation;
    }

    @Override
    public void occupyLocManager() {
        locManagerOccupied = true;
    }

    @Override
    public void releaseLocManager() {
        locManagerOccupied = false;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }
}
