package unnamed;

/**
 * Reads the cloud config's keys.
 */
public interface ConfigProvider {
    boolean getBoolean(String key, boolean defValue);

    String getString(String key, String defValue);
}
