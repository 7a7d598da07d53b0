package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The security SDK's server: asks for the model and config (setting "security_config_url"),
 * sending the local files' MD5s, the SDK version and the driver's token.
 */
public class DataStore {
    public void fetchModelConfig(String configMd5, String modelMd5, String sdkVersion, AsrResultCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("configMd5", configMd5).put("modelMd5", modelMd5).put("sdkVersion", sdkVersion)
                    .put("token", ServiceLocator.get(PreferenceStore.class).getString("token", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        RequestSender.send(RequestSender.setting("security_config_url"), body, callback);
    }
}
