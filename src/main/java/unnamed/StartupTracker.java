package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Startup progress: the tasks reported finished and whether all of startup has finished. It is
 * the StartupChecker the app registers.
 */
public class StartupTracker implements StartupChecker {
    private static final StartupTracker INSTANCE = new StartupTracker();

    public final Set<Class<?>> finishedTasks = new LinkedHashSet<>();
    public volatile boolean allFinished;

    public static StartupTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onTaskFinished(Class<?> task) {
        finishedTasks.add(task);
    }

    public void onAllFinished() {
        allFinished = true;
    }

    @Override
    public boolean isInitialized() {
        return allFinished;
    }
}
