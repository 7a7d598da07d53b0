/*
 * Stand-in for the location SDK's AmapContext (com.amap.location.support): the app context given
 * to init, handlers on Android loopers, the platform clock and passive GNSS updates from Android's
 * LocationManager.
 */
package com.amap.location.support;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.signal.gnss.AmapLocationListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AmapContext {
    private static volatile Context context;
    private static final HandlerThreadManager HANDLERS = new HandlerThreadManager();
    private static final PlatformStatus STATUS = new PlatformStatus();
    private static final SignalManager SIGNALS = new SignalManager();

    private AmapContext() {
    }

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static HandlerThreadManager getHandlerThreadManager() {
        return HANDLERS;
    }

    public static PlatformStatus getPlatformStatus() {
        return STATUS;
    }

    public static SignalManager getSignalManager() {
        return SIGNALS;
    }

    public static final class HandlerThreadManager {
        /** A null looper means the calling thread's looper, or the main one. */
        public AmapHandler createHandler(AmapLooper looper, Handler.Callback callback) {
            if (looper == null) {
                Looper l = Looper.myLooper();
                looper = new AmapLooper(l != null ? l : Looper.getMainLooper());
            }
            return new AmapHandler(looper, callback);
        }
    }

    public static final class PlatformStatus {
        // Wall time runs with the elapsed-time clock from the moment it was first read.
        private final long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();

        public long getElapsedRealtime() {
            return SystemClock.elapsedRealtime();
        }

        public long getCurrentTimeMillis() {
            return bootTime + SystemClock.elapsedRealtime();
        }
    }

    public static final class SignalManager {
        private final Gnss gnss = new Gnss();

        public Gnss getGnss() {
            return gnss;
        }
    }

    /** Passive fixes: whatever any app receives from LocationManager is handed on as AmapLocation. */
    public static final class Gnss {
        private final Map<AmapLocationListener, LocationListener> listeners = new ConcurrentHashMap<>();

        public void requestPassiveUpdates(final AmapLocationListener listener, AmapLooper looper) {
            LocationListener l = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(new AmapLocation(location));
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    listener.onStatusChanged(provider, status);
                }

                @Override
                public void onProviderEnabled(String provider) {
                    listener.onProviderEnabled(provider);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    listener.onProviderDisabled(provider);
                }
            };
            removePassiveUpdates(listener);
            locationManager().requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0f, l, looper.getLooper());
            listeners.put(listener, l);
        }

        public void removePassiveUpdates(AmapLocationListener listener) {
            LocationListener l = listeners.remove(listener);
            if (l != null) {
                locationManager().removeUpdates(l);
            }
        }

        private static LocationManager locationManager() {
            return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
