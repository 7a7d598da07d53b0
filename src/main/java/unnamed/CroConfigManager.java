package unnamed;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the content-risk SDK's device config and results: the config's "enable" flag goes to
 * the ConfigCallback when new or changed, each result JSON to every subscribed listener.
 */
public class CroConfigManager {
    private final ConfigCallback callback;
    private final Set<CroStateListener> listeners = new CopyOnWriteArraySet<>();
    private Boolean enabledForDevice;

    public CroConfigManager(ConfigCallback callback) {
        this.callback = callback;
    }

    public void addCallback(CroStateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeCallback(CroStateListener listener) {
        listeners.remove(listener);
    }

    /** Forgets the device config, so the next one is passed on again. */
    public synchronized void resetConfig() {
        enabledForDevice = null;
    }

    /** The device config, e.g. {"enable":true}; unreadable config counts as disabled. */
    public void onDeviceConfig(String json) {
        boolean enabled;
        try {
            enabled = new JSONObject(json).optBoolean("enable");
        } catch (JSONException e) {
            enabled = false;
        }
        synchronized (this) {
            if (enabledForDevice != null && enabledForDevice == enabled) {
                return;
            }
            enabledForDevice = enabled;
        }
        callback.onConfigResponse(enabled);
    }

    public void onResult(String json) {
        for (CroStateListener listener : listeners) {
            listener.onResult(json);
        }
    }

    public interface ConfigCallback {
        void onConfigResponse(boolean isCroEnableForCurrentDevice);
    }
}
