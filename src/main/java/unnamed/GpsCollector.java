/*
 * Feeds GPS fixes into the base collector: register subscribes the listener to the GPS provider at
 * the configured interval with no minimum distance, and unregister removes that same listener.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.amap.location.support.handler.AmapLooper;

/**
 * Type 4: GNSS fixes from the GPS provider, each with its accuracy (m) and latitude, longitude,
 * altitude, speed, bearing.
 */
public class GpsCollector extends BaseCollector {
    public final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location l) {
            // Each fix adds one record keyed by accuracy rounded to whole metres, e.g. 7.5 becomes
            // 8; speed and bearing widen from float to double.
            add(Math.round(l.getAccuracy()), new double[]{l.getLatitude(), l.getLongitude(),
                    l.getAltitude(), l.getSpeed(), l.getBearing()}, null);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public GpsCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config);
    }

    public LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void register() {
        // Callbacks run on the handler's looper, so add is called on that thread rather than the
        // caller's.
        locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, config.interval, 0f,
                listener, handler.getLooper());
    }

    @Override
    public void unregister() {
        locationManager().removeUpdates(listener);
    }
}
