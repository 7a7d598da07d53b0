package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

/**
 * The cloud config store under both its names: CloudConfigService.getConfig is
 * ConfigProvider.getString.
 */
@RouterService(interfaces = CloudConfigService.class, singleton = true)
public class CloudConfigServiceImpl extends CloudConfigStore implements CloudConfigService {
    @Override
    public String getConfig(String key, String def) {
        return getString(key, def);
    }
}
