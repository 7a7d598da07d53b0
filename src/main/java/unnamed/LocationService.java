/*
 * Contract for a location provider: setup and teardown, listener registration, location queries,
 * ad parameters and region codes. Only the annotated methods state a null rule.
 */
package unnamed;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface LocationService {


    public void init();

    public void setAdParams(LocationParams params, String adUnitId);

    public int getLocationType();

    public void setLocationMode(int locationMode);

    public String getAdUnitId();

    /**
     * May return null when no location is known.
     */
    @Nullable
    public Location getLastKnownLocation(boolean isFuzzy);

    public Location transformLocation(Location location);

    public Location getCurrentLocation(boolean isGCJToWGS);


    @Nullable
    public LocationInfo getLocationInfo(boolean isGCJToWGS);

    /**
     * Declared never to return null.
     */
    @NonNull
    public LocationResult getLocationCache();

    public void registerListener(LocationListener listener);

    public void unregisterListener(LocationListener listener);

    public void addOnceListener(LocationListener listener);

    public void addOneShotListener(LocationListener listener);

    public void requestLocation(LocationListener listener);

    public void startLocation();

    public void stopLocation();

    public void release();

    /**
     * Declared never to return null.
     */
    @NonNull
    public LocationResult getLatestLocation();

    public void setCityCode(String cityCode);

    public String getCityCode();

    public String getAdCode();

    public String getAdiu();
}
