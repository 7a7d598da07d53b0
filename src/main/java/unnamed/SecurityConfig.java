package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The security SDK's cloud switches: SDK on or off, the memory control with its limit in MB and
 * the foreground re-init interval in seconds. Absent keys keep the defaults.
 */
public class SecurityConfig {
    public boolean cloudEnabled = true;
    public boolean memoryControlEnabled = true;
    public long memoryLimitMb = 200;
    public long foregroundInterval = 300;

    /** Reads {"cloudEnable", "mmControlEnable", "mmLimitAnd", "foregroundInterval"}; unreadable config gives the defaults. */
    public static SecurityConfig fromConfig(String json) {
        SecurityConfig config = new SecurityConfig();
        if (json == null) {
            return config;
        }
        try {
            JSONObject object = new JSONObject(json);
            config.cloudEnabled = object.optBoolean("cloudEnable", config.cloudEnabled);
            config.memoryControlEnabled = object.optBoolean("mmControlEnable", config.memoryControlEnabled);
            config.memoryLimitMb = object.optLong("mmLimitAnd", config.memoryLimitMb);
            config.foregroundInterval = object.optLong("foregroundInterval", config.foregroundInterval);
        } catch (JSONException ignored) {
        }
        return config;
    }

    public boolean isCloudEnabled() {
        return cloudEnabled;
    }

    public boolean isMemoryControlEnabled() {
        return memoryControlEnabled;
    }
}
