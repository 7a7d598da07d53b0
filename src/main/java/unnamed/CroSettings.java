package unnamed;

/**
 * The CRO cloud settings, as a JSON string.
 */
public interface CroSettings {
    String getConfig();
}
