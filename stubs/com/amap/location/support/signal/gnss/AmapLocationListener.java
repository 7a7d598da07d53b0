/* Stand-in for the location SDK's AmapLocationListener (com.amap.location.support.signal.gnss): a named fix listener. */
package com.amap.location.support.signal.gnss;

import com.amap.location.support.bean.location.AmapLocation;

public abstract class AmapLocationListener {
    public final String name;

    public AmapLocationListener(String name) {
        this.name = name;
    }

    public void onLocationChanged(AmapLocation location) {
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status) {
    }
}
