package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * A scheduler hands out workers; each worker runs the tasks given to it, now or after a delay.
 */
public abstract class TaskScheduler {

    /**
     * Runs tasks in order of their due time until disposed. Every scheduled task returns a handle
     * that cancels it.
     */
    public abstract static class TaskWorker implements DisposableHandle {

        public DisposableHandle schedule(Runnable run) {
            return schedule(run, 0L, TimeUnit.NANOSECONDS);
        }

        public abstract DisposableHandle schedule(Runnable run, long delay, TimeUnit unit);
    }
}
