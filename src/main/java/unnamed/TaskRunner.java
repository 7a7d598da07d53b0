package unnamed;

/**
 * Runs background work on the app's shared TaskExecutor pool.
 */
public final class TaskRunner {
    private static final TaskRunner INSTANCE = new TaskRunner();

    private TaskRunner() {
    }

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        TaskExecutor.Companion.getInstance().getService().execute(task);
    }
}
