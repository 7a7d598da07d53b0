package unnamed;

/**
 * The host's cloud config for the security SDK, as a JSON string.
 */
public interface ConfigHolder {
    String getData();
}
