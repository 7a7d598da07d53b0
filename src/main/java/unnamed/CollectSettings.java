package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the location collection (LocationCollectorManager).
 */
public final class CollectSettings {
    /** Fix filter: a fix triggers an upload only when it passes every bound set (> 0). */
    public static float minDistance;
    public static float maxSpeed;
    public static float minSpeed;
    public static int minInterval;
    /** Period of the timed upload in ms; 0 uploads on accepted fixes only. */
    public static long collectInterval;
    /** Uploads per session; 0 or less means no limit. */
    public static int uploadLimit;
    /** Block type of the uploads in UpTunnel. */
    public static int blockDataType;
    public static String sourceId = "";
    public static String collectName = "";
    public static List<CollectConfig> collectConfigs = new ArrayList<>();
    /** URL the CollectReporter posts each upload to as well; null for none. */
    public static String reporterConfig;

    private CollectSettings() {
    }

    public static String getLogTag() {
        return "ice_gather";
    }
}
