/*
 * Lazily builds one process-wide holder of the API base URL, a user agent and a mutable token.
 * buildRequestConfig bundles these three with a path into each request config.
 */
package unnamed;

import android.app.Application;
import android.os.Build;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.map.R;
import com.valdevia.multicloud.api.bean.ApiRequestConfig;

/**
 * Holds the API token and user agent that every caller shares; the base URL is the api_base_url
 * setting.
 */
public final class ApiRequestManager {
    private static ApiRequestManager instance;

    private final String baseUrl;
    private final String userAgent;
    /**
     * volatile, so a token set on one thread is seen by configs built on another.
     */
    private volatile String token;

    private ApiRequestManager(Application application) {
        baseUrl = application.getString(R.string.api_base_url);
        // The app name, then "(Android <release>; <model>)".
        userAgent = application.getString(R.string.app_name) + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + ")";
    }

    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized ApiRequestManager getInstance() {
        if (instance == null) {
            instance = new ApiRequestManager(AMapAppGlobal.getApplication());
        }
        return instance;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ApiRequestConfig buildRequestConfig(String apiPath) {
        return new ApiRequestConfig(baseUrl, apiPath, token, userAgent);
    }

    public String getUserAgent() {
        return userAgent;
    }
}
