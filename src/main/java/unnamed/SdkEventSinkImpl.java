package unnamed;

import java.util.Map;

/**
 * The security driver's log lines go to the app's error log (tag "SecurityManager"), its events
 * to the app's event log as "security".
 */
public class SdkEventSinkImpl implements SdkEventSink {
    @Override
    public void logMessage(String message) {
        ErrorLogger.log("SecurityManager", message);
    }

    @Override
    public void sendEvent(Map<String, String> params) {
        ServiceLocator.get(EventLogger.class).logEvent("security", params);
    }
}
