/*
 * Wraps the system LocationManager. startLocation asks each enabled provider except the passive
 * one for updates every second on the main looper. Each fix goes through onFix into the shared
 * latest field and out to the listeners. Registered listeners get every fix, while once-listeners
 * are dropped after the first fix they receive. Until a fix arrives, init and fuzzy reads use the
 * newest last-known fix among the enabled providers, and coordinates come back unconverted
 * whatever the GCJ/WGS flags say.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdevia.global.AMapAppGlobal;

import java.util.ArrayList;
import java.util.List;

/**
 * The location service over Android's LocationManager: it keeps the latest fix of the GPS and
 * network providers and hands each new one to its listeners. Fixes are WGS-84 as Android gives
 * them, so no coordinate conversion is made.
 */
public class AndroidLocationService implements LocationService {
    /**
     * Both lists are changed only under this object's lock; onFix copies them before calling out,
     * so listeners run without the lock held.
     */
    public final List<LocationListener> listeners = new ArrayList<>();
    public final List<LocationListener> onceListeners = new ArrayList<>();
    /**
     * volatile so a fix written by onFix is visible to readers on other threads.
     */
    public volatile Location latest;
    /**
     * Guarded by the lock; it keeps startLocation from registering fixListener a second time.
     */
    public boolean locating;
    public int locationMode;
    public String adUnitId = "";
    public LocationParams adParams;
    public String cityCode = "";

    /**
     * Kept as one instance so removeUpdates in stopLocation cancels the same registration that
     * startLocation made.
     */
    public final android.location.LocationListener fixListener = this::onFix;

    public LocationManager manager() {
        return (LocationManager) AMapAppGlobal.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void init() {
        if (latest == null) {
            latest = lastKnown();
        }
    }

    public Location lastKnown() {
        try {
            LocationManager manager = manager();
            Location best = null;
            // Keeps the fix with the largest timestamp; a network fix from 10 s ago wins over a
            // GPS fix from 5 min ago.
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
            return best;
        } catch (SecurityException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public void onFix(Location location) {
        latest = location;
        LocationResult result = new LocationResult(location);
        List<LocationListener> targets;
        // Snapshot and clear under the lock, so each once-listener fires for one fix only, and a
        // callback may register or unregister listeners while the loop runs.
        synchronized (this) {
            targets = new ArrayList<>(listeners);
            targets.addAll(onceListeners);
            onceListeners.clear();
        }
        for (LocationListener listener : targets) {
            listener.onLocationChanged(result);
        }
    }

    @Override
    public void setAdParams(LocationParams params, String adUnitId) {
        this.adParams = params;
        this.adUnitId = adUnitId;
    }

    /** 1 when the latest fix came from GPS, otherwise 0. */
    @Override
    public int getLocationType() {
        // Reads the field once, so the null check and the provider check see the same fix.
        Location fix = latest;
        return fix != null && LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? 1 : 0;
    }

    @Override
    public void setLocationMode(int locationMode) {
        this.locationMode = locationMode;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    /** A fuzzy request may also take the system's last known fix when this service has none. */
    @Nullable
    @Override
    public Location getLastKnownLocation(boolean isFuzzy) {
        Location fix = latest;
        // A non-fuzzy request with no fix yet returns null.
        return fix == null && isFuzzy ? lastKnown() : fix;
    }

    @Override
    public Location transformLocation(Location location) {
        return location;
    }

    @Override
    public Location getCurrentLocation(boolean isGCJToWGS) {
        return latest;
    }

    @Nullable
    @Override
    public LocationInfo getLocationInfo(boolean isGCJToWGS) {
        Location fix = latest;
        return fix == null ? null : new LocationInfo(fix, adUnitId, cityCode);
    }

    @NonNull
    @Override
    public LocationResult getLocationCache() {
        return new LocationResult(latest);
    }

    @Override
    public synchronized void registerListener(LocationListener listener) {
        // A repeated registration is ignored, so a listener is called once per fix; the once-list
        // has no such check.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void unregisterListener(LocationListener listener) {
        listeners.remove(listener);
        // Removes the listener from both lists, whichever way it was added.
        onceListeners.remove(listener);
    }

    @Override
    public synchronized void addOnceListener(LocationListener listener) {
        onceListeners.add(listener);
    }

    @Override
    public void addOneShotListener(LocationListener listener) {
        addOnceListener(listener);
    }

    @Override
    public void requestLocation(LocationListener listener) {
        // Queued before starting, so the first fix delivered reaches it.
        addOnceListener(listener);
        startLocation();
    }

    @Override
    public synchronized void startLocation() {
        if (locating) {
            return;
        }
        try {
            LocationManager manager = manager();
            for (String provider : manager.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    // At most one update per 1000 ms per provider, with no minimum distance, so
                    // fixes keep coming while standing still.
                    manager.requestLocationUpdates(provider, 1000L, 0f, fixListener, Looper.getMainLooper());
                }
            }
            locating = true;
        } catch (SecurityException e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public synchronized void stopLocation() {
        if (locating) {
            manager().removeUpdates(fixListener);
            locating = false;
        }
    }

    @Override
    public synchronized void release() {
        // Stops updates before dropping all listeners; startLocation can run again afterwards.
        stopLocation();
        listeners.clear();
        onceListeners.clear();
    }

    @NonNull
    @Override
    public LocationResult getLatestLocation() {
        return getLocationCache();
    }

    @Override
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    @Override
    public String getCityCode() {
        return cityCode;
    }

    @Override
    public String getAdCode() {
        // Returns the same value as getAdUnitId.
        return adUnitId;
    }

    @Override
    public String getAdiu() {
        // The device's ANDROID_ID from the system secure settings.
        return Settings.Secure.getString(AMapAppGlobal.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
