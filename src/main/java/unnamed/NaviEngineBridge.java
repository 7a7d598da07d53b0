/*
 * Declares the calls a navigation engine accepts: display settings, route data, start and stop,
 * playTTS, rerouting, location updates, paired occupyLocManager and releaseLocManager, and a
 * version string.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;

public interface NaviEngineBridge {

    void setZoomLevel(int zoomLevel);

    void setScreenAlwaysBright(boolean alwaysBright);

    void setCustomPosControlConfig(String configJson);

    void updateRouteData(@NonNull RouteKeyData routeKeyData);

    void onNaviStart();

    void onNaviStop();

    void playTTS(String text, boolean needDelay);

    void reCalculateRoute(int type);

    void updateLocation(AMapLocation aMapLocation);

    void occupyLocManager();

    void releaseLocManager();

    String getVersion();
}
