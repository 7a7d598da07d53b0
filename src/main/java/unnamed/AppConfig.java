package unnamed;

import java.util.Map;

/**
 * The host's app settings and log, as the CRO side reads them.
 */
public interface AppConfig {
    boolean isDebug();

    boolean isOnline();

    void setExtraParams(Map<String, String> params);

    void log(String message);
}
