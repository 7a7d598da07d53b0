package unnamed;

import java.util.Map;

/**
 * The host's log and event report for the security SDK driver.
 */
public interface SdkEventSink {
    void logMessage(String message);

    void sendEvent(Map<String, String> params);
}
