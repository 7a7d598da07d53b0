/*
 * Declares the calls through which a map page's script side reaches native code: camera, bounds
 * and location queries, route drawing and clearing, display settings such as night mode, padding
 * and zoom, and start, stop and reset controls. Queries hand their results back through a
 * JsFunctionCallback instead of a return value; only isRunning and getVersion return data
 * directly.
 */
package unnamed;

import com.amap.api.maps.model.LatLng;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.global.Callback;

import java.util.List;

import org.json.JSONObject;

/**
 * Every member is abstract, so an implementing class must supply all of them.
 */
public interface JsMapBridge {
    void getBounds(JsFunctionCallback callback);

    void getCameraInfo(JsFunctionCallback callback);

    void moveToPoint(final LatLng latLng);

    void setTitle(String title);
    void dismiss();
    void setScale(int scale);
    void setValue(final String deviceid, final double value);
    void putString(final String key, final String value);
    void setTag(final String tag);
    void setUrl(final String url);
    void setIndex(int index);
    void setZoomLevel(int level);
    boolean isRunning();
    void setPadding(int left, int top, int right, int bottom);
    String getVersion();
    void getRouteInfo(JsFunctionCallback callback);
    void clearRoutes();
    void drawRoute(List<LatLng> vertexs, JSONObject attr, boolean is_reset, String id);
    void switchParallelRoad(int type);
    void callJs(String func, JsFunctionCallback callback);
    void getPageInfo(JsFunctionCallback callback);
    void setNightMode(boolean is_night_mode);
    void setVisible(boolean visible);
    void getLocation(JsFunctionCallback callback);
    /**
     * Takes both a script-side JsFunctionCallback and a native Callback, so a caller passes one
     * target on each side.
     */
    void requestData(String type, JsFunctionCallback jsCallback, Callback callback, String amap_user_id);

    void reset();
    void getDeviceInfo(JsFunctionCallback callback);

    void setMapStyle(String url);

    void start();
    void onComplete();
    void getViewport(JsFunctionCallback callback);
    void refresh();
    void getSize(JsFunctionCallback callback);
    void setEnabled(boolean enabled);
    void setMode(int mode);
    void showToast(String toast);
    void setDuration(long duration);
    void hideLoading();

    void getMapState(int degress,JsFunctionCallback callback);

    void stop();
}
