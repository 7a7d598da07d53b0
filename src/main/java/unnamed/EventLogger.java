/*
 * Declares sinks for events with JSON or map data, script-side events and tagged messages.
 */
package unnamed;

import org.json.JSONObject;

import java.util.Map;

/**
 * The app's event log.
 */
public interface EventLogger {
    void logEvent(String event, JSONObject data);

    void logJsEvent(String code, String message, String page, String extra);

    void logEvent(String event, Map<String, String> data);

    void logMessage(String tag, String message);
}
