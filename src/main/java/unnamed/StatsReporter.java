package unnamed;

import java.util.Map;

/**
 * Reports stats events to the app's event log.
 */
public final class StatsReporter {
    public static void report(String event, Map<String, String> params) {
        ServiceLocator.get(EventLogger.class).logEvent(event, params);
    }
}
