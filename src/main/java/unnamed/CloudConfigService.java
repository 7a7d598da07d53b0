package unnamed;

/** The cloud config as last stored: one JSON text per key. */
public interface CloudConfigService {
    String getConfig(String key, String def);
}
