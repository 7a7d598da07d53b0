package unnamed;

/**
 * Whether the app watches for its return to the foreground; the map screen turns it off when it
 * starts, as it is then in front itself.
 */
public class ForegroundMonitor {
    private static final ForegroundMonitor INSTANCE = new ForegroundMonitor();

    public boolean enabled = true;

    public static ForegroundMonitor getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
