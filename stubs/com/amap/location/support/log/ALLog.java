/* Stand-in for the location SDK's ALLog (com.amap.location.support.log): writes to android.util.Log. */
package com.amap.location.support.log;

import android.util.Log;

public final class ALLog {
    private ALLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(Throwable t) {
        Log.d("ALLog", Log.getStackTraceString(t));
    }
}
