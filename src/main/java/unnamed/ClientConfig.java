package unnamed;

import android.app.Application;

import com.valdevia.global.AMapAppGlobal;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the WebSocket client: server url (by default the app setting "websocket_url"),
 * key (empty: KeyUtil's), extra query params, business id, app info, keep-alive and send timeout
 * in seconds.
 */
public class ClientConfig {
    private String url = defaultUrl();
    private String key = "";
    private String businessId;
    private final AppInfo appInfo = null;
    private final Map<String, String> params = new HashMap<>();
    private final int keepAlive = 30;
    private final int sendTimeout = 10;

    private static String defaultUrl() {
        Application app = AMapAppGlobal.getApplication();
        return app == null ? "" : new AppConfigStore(app).getValue("websocket_url");
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public int getSendTimeout() {
        return sendTimeout;
    }
}
