/* Stand-in for the location SDK support library's log (com.amap.location.support.log): writes
 * through android.util.Log. */
package com.amap.location.support.log;

import android.util.Log;

public final class ALLog {
    private ALLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
