package unnamed;

/** The app as the WebSocket server knows it: service code and version. */
public class AppInfo {
    private final String spCode;
    private final String version;

    public AppInfo(String spCode, String version) {
        this.spCode = spCode;
        this.version = version;
    }

    public String getSpCode() {
        return spCode;
    }

    public String getVersion() {
        return version;
    }
}
