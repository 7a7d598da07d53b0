/*
 * Registers as a singleton router service for both the API and app-lifecycle interfaces and
 * forwards each API call to the shared ApiRequestManager instance. URL resolution first asks that
 * manager for the request config of a path, then hands it to ApiUrlBuilder; the token set here is
 * held by that manager.
 */
package unnamed;

import com.valdevia.multicloud.api.bean.ApiRequestConfig;
import com.valdevia.router.interfaces.annotation.RouterService;

/**
 * API 服务实现。
 */
@RouterService(
        interfaces = {ApiService.class, AppLifecycleListener.class},
        priority = 900,
        singleton = true
)
public class ApiServiceImpl extends BaseService implements ApiService {

    @Override
    public String resolveApiUrl(String apiPath) {
        ApiRequestConfig apiRequestConfig = getRequestConfig(apiPath);
        return ApiUrlBuilder.build(apiRequestConfig);
    }

    @Override
    public void onAppCreate(AppContext context) {
        super.onAppCreate(context);
    }

    @Override
    public void setApiToken(String token) {
        ApiRequestManager.getInstance().setToken(token);
    }

    @Override
    public ApiRequestConfig getRequestConfig(String apiPath) {
        return ApiRequestManager.getInstance().buildRequestConfig(apiPath);
    }

    @Override
    public String getUserAgent() {
        return ApiRequestManager.getInstance().getUserAgent();
    }
}
