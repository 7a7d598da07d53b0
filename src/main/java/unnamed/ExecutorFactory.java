package unnamed;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * Creates the one-thread executors that workers run their tasks on.
 */
public final class ExecutorFactory {

    private ExecutorFactory() {
    }

    /**
     * A cancelled task leaves the queue at once, so cancelled delayed tasks hold no memory.
     */
    public static ScheduledExecutorService create(ThreadFactory factory) {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, factory);
        executor.setRemoveOnCancelPolicy(true);
        return executor;
    }
}
