package com.autonavi.minimap.ajx3.loader.picasso;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the page engine image loader's download contract: loads one image by uri.
 */
public interface Downloader {
    Response load(Uri uri, int networkPolicy) throws IOException;

    void shutdown();

    /** One downloaded image: its stream (left open for the reader), cache flag, length and HTTP code. */
    class Response {
        public final InputStream stream;
        public final boolean loadedFromCache;
        public final long contentLength;
        public final int code;

        public Response(InputStream stream, boolean loadedFromCache, long contentLength, int code) {
            this.stream = stream;
            this.loadedFromCache = loadedFromCache;
            this.contentLength = contentLength;
            this.code = code;
        }
    }
}
