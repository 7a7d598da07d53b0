package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The CRO cloud settings: CRO on or off, and the memory control with its limit in MB. Absent
 * keys keep the defaults.
 */
public class MemoryConfig {
    public boolean croEnable = true;
    public boolean memoryControlEnable = true;
    public long memoryLimitMb = 200;

    /** Reads {"croEnable", "croMMControlEnable", "croMMLimitAnd"}; unreadable settings give the defaults. */
    public static MemoryConfig parse(String json) {
        MemoryConfig config = new MemoryConfig();
        if (json == null) {
            return config;
        }
        try {
            JSONObject object = new JSONObject(json);
            config.croEnable = object.optBoolean("croEnable", config.croEnable);
            config.memoryControlEnable = object.optBoolean("croMMControlEnable", config.memoryControlEnable);
            config.memoryLimitMb = object.optLong("croMMLimitAnd", config.memoryLimitMb);
        } catch (JSONException ignored) {
        }
        return config;
    }

    public boolean isCroEnable() {
        return croEnable;
    }

    public boolean isMemoryControlEnable() {
        return memoryControlEnable;
    }
}
