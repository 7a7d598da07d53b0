package unnamed;

/**
 * The points where scheduled tasks pass through before they run, and where scheduling errors go.
 */
public final class SchedulerHooks {

    private SchedulerHooks() {
    }

    /**
     * Returns the task to run in place of the given one; tasks run as they are given.
     */
    public static Runnable decorate(Runnable run) {
        return run;
    }

    /**
     * Logs the error and returns, so the caller can go on to its fallback.
     */
    public static void reportError(Throwable error) {
        ErrorLogger.log(error);
    }
}
