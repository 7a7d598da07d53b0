/* Stand-in for the location SDK's HeaderConfig (com.amap.location.support.header): the device header values, never null. */
package com.amap.location.support.header;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.amap.location.support.AmapContext;

public final class HeaderConfig {
    private HeaderConfig() {
    }

    public static String getManufacturer() {
        return String.valueOf(Build.MANUFACTURER);
    }

    public static String getDeviceMode() {
        return String.valueOf(Build.MODEL);
    }

    public static int getSystemVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    /** The distribution channel; this build has none. */
    public static String getDiv() {
        return "";
    }

    /** The app's version name. */
    public static String getProductVersion() {
        Context c = AmapContext.getContext();
        try {
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }
}
