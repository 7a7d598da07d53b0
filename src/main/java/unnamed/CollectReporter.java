/*
 * Queues each report on the looper's handler, where post sends it as a UTF-8 text/plain body, so
 * posts run one at a time in order. Failures are only logged and never retried.
 */
package unnamed;

import android.os.Handler;

import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.log.ALLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts each upload's Base64 text to a URL, on the given looper. Reports after release are dropped.
 */
public class CollectReporter {
    public final Handler handler;
    public final String url;
    public volatile boolean released;

    public CollectReporter(AmapLooper looper, String url) {
        this.handler = new Handler(looper.getLooper());
        this.url = url;
    }

    public void report(final String payload) {
        // Only new reports check released; reports already queued are still sent.
        if (released) {
            return;
        }
        handler.post(() -> post(payload));
    }

    public void post(String payload) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(payload.getBytes(StandardCharsets.UTF_8));
            }
            // Reading the response code completes the exchange before the connection is closed.
            int code = connection.getResponseCode();
            connection.disconnect();
            // Only 2xx counts as success: 204/100 is 2, while 404 gives 4 and is logged.
            if (code / 100 != 2) {
                ALLog.e(CollectSettings.getLogTag(), "report HTTP " + code);
            }
        } catch (Exception e) {
            ALLog.e(CollectSettings.getLogTag(), "report failed: " + e);
        }
    }

    public void release() {
        released = true;
    }
}
