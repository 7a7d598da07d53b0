package unnamed;

import org.json.JSONObject;

/**
 * The app's event log.
 */
public interface EventLogger {
    void logEvent(String event, JSONObject data);

    void logJsEvent(String code, String message, String page, String extra);
}
