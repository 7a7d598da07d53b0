package unnamed;

/**
 * The CRO cloud settings: the cloud config's key "ajx_cloud_croConfig" (null when absent).
 */
public class CroSettingsImpl implements CroSettings {
    @Override
    public String getConfig() {
        return ServiceLocator.get(CloudConfigService.class).getConfig("ajx_cloud_croConfig", null);
    }
}
