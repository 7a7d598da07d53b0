package unnamed;

import org.json.JSONObject;

/**
 * Statistics events, queued in StatsManager as "category/event params".
 */
public class EventStats {
    public static void log(String category, String event, JSONObject params) {
        StatsManager.getInstance().add(category + "/" + event + " " + params);
    }
}
