/*
 * Resolves API URLs and request configs with a shared token and user agent.
 */
package unnamed;

import com.valdevia.multicloud.api.bean.ApiRequestConfig;

public interface ApiService {
    String resolveApiUrl(String apiPath);

    void setApiToken(String token);

    ApiRequestConfig getRequestConfig(String apiPath);

    String getUserAgent();
}
