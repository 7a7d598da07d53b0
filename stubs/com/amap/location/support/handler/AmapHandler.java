/* Stand-in for the location SDK's AmapHandler (com.amap.location.support.handler): an Android Handler on a looper. */
package com.amap.location.support.handler;

import android.os.Handler;

public class AmapHandler {
    private final Handler handler;
    private final AmapLooper looper;

    public AmapHandler(AmapLooper looper, Handler.Callback callback) {
        this.looper = looper;
        this.handler = new Handler(looper.getLooper(), callback);
    }

    public AmapLooper getLooper() {
        return looper;
    }

    public boolean post(Runnable r) {
        return handler.post(r);
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }
}
