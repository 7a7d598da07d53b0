package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

/** Reads the cloud config from the preferences file named after StorageKey.APP_Cloud_Config. */
@RouterService(interfaces = CloudConfigService.class, singleton = true)
public class CloudConfigServiceImpl implements CloudConfigService {
    @Override
    public String getConfig(String key, String def) {
        return ServiceLocator.get(SharedPreferencesService.class).get(StorageKey.APP_Cloud_Config.toString()).getString(key, def);
    }
}
