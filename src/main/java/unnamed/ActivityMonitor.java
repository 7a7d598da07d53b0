package unnamed;

/**
 * Counts the map screen's starts in this process.
 */
public class ActivityMonitor {
    private static final ActivityMonitor INSTANCE = new ActivityMonitor();

    public int startCount;

    public static ActivityMonitor getInstance() {
        return INSTANCE;
    }

    public void onActivityStarted() {
        startCount++;
    }
}
