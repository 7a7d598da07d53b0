package com.autonavi.minimap.ajx3.loader.picasso;

import android.util.Log;

/**
 * Stand-in for the page engine's image download statistics: writes each record to the log.
 */
public final class AjxImageDownloadLogRecord {
    private static final String TAG = "AjxImageDownload";

    private AjxImageDownloadLogRecord() {
    }

    public static void customHit(String url, boolean hit, long code, long size) {
        Log.i(TAG, "customHit url=" + url + " hit=" + hit + " code=" + code + " size=" + size);
    }
}
