package unnamed;

/**
 * The security SDK's cloud switches: the cloud config's key "ajx_cloud_securityConfig" (null when
 * absent).
 */
public class ConfigHolderImpl implements ConfigHolder {
    @Override
    public String getData() {
        return ServiceLocator.get(CloudConfigService.class).getConfig("ajx_cloud_securityConfig", null);
    }
}
