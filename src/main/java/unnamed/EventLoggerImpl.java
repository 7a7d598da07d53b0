/*
 * Each method builds one space-separated line and writes it at info level; nothing is buffered,
 * filtered or sent elsewhere.
 */
package unnamed;

import android.util.Log;

import org.json.JSONObject;

import java.util.Map;

/**
 * Writes events to the system log under the tag "EventLogger".
 */
public class EventLoggerImpl implements EventLogger {
    public static final String TAG = "EventLogger";

    @Override
    public void logEvent(String event, JSONObject data) {
        // A null data prints as "null" through string concatenation.
        Log.i(TAG, event + " " + data);
    }

    @Override
    public void logJsEvent(String code, String message, String page, String extra) {
        Log.i(TAG, "js " + code + " " + message + " " + page + " " + extra);
    }

    @Override
    public void logEvent(String event, Map<String, String> data) {
        Log.i(TAG, event + " " + data);
    }

    @Override
    public void logMessage(String tag, String message) {
        // The caller's tag becomes part of the text; the log tag stays TAG.
        Log.i(TAG, tag + " " + message);
    }
}
