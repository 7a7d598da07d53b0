package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.annotations.Nullable;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Worker that runs its tasks on a ScheduledExecutorService created from the given thread factory.
 */
public class ExecutorWorker extends TaskScheduler.TaskWorker implements DisposableHandle {

    public final ScheduledExecutorService executor;

    /**
     * Volatile so that a dispose or shutdown on one thread is seen by schedule on another.
     */
    public volatile boolean disposed;

    public ExecutorWorker(ThreadFactory factory) {
        this.executor = ExecutorFactory.create(factory);
    }

    @NonNull
    @Override
    public DisposableHandle schedule(@NonNull Runnable run) {
        // The unit is null here. With zero delay it is never read, because scheduleTracked submits
        // instead of scheduling.
        return schedule(run, 0L, null);
    }

    /**
     * Graceful stop: tasks already queued may still run, while dispose uses shutdownNow. Only the
     * first call to either one has any effect.
     */
    public void shutdown() {
        if (!disposed) {
            disposed = true;
            executor.shutdown();
        }
    }

    @Override
    public void dispose() {
        if (!disposed) {
            disposed = true;
            executor.shutdownNow();
        }
    }

    @NonNull
    @Override
    public DisposableHandle schedule(@NonNull Runnable run, long delay, @NonNull TimeUnit unit) {
        // Once disposed, nothing is submitted and an empty handle is returned.
        if (disposed) {
            return NoOpDisposable.INSTANCE;
        }

        return scheduleTracked(run, delay, unit, null);
    }

    /**
     * Schedules the actual task on the executor service without any tracking.
     *
     * @param action the runnable task
     * @param delayTime the time to delay the execution
     * @param unit the unit of measure of the delay time
     * @return the scheduled task, or an empty handle if the executor rejected it
     */
    public DisposableHandle scheduleDirect(final Runnable action, long delayTime, TimeUnit unit) {
        Runnable decoratedRun = SchedulerHooks.decorate(action);

        DirectTask task = new DirectTask(decoratedRun, true);
        try {
            Future<?> f;
            // A zero or negative delay means run now, and the unit is ignored.
            if (delayTime <= 0) {
                f = executor.submit(task);
            } else {
                f = executor.schedule(task, delayTime, unit);
            }
            task.setFuture(f);
            return task;
        } catch (RejectedExecutionException ex) {
            SchedulerHooks.reportError(ex);
            return NoOpDisposable.INSTANCE;
        }
    }

    /**
     * Schedules the run with the given time unit and tracks its future state in the given
     * parent container.
     *
     * @param run the runnable to schedule
     * @param delay the delay time
     * @param unit the delay unit
     * @param parent optional parent tracker
     * @return the tracked task instance
     */
    @NonNull
    public TrackedTask scheduleTracked(Runnable run, long delay,
                                            @NonNull TimeUnit unit, @Nullable TaskContainer parent) {

        Runnable decoratedRun = SchedulerHooks.decorate(run);

        TrackedTask task = new TrackedTask(decoratedRun, parent);

        if (parent != null) {
            // If the parent refuses the task, it is returned without being submitted and never
            // runs.
            if (!parent.add(task)) {
                return task;
            }
        }

        Future<?> f;
        try {
            if (delay <= 0) {
                // The cast selects the Callable overloads of submit and schedule.
                f = executor.submit((Callable<Object>)task);
            } else {
                f = executor.schedule((Callable<Object>)task, delay, unit);
            }
            task.setFuture(f);
        } catch (RejectedExecutionException ex) {
            // On rejection the task is taken out of the parent again and returned with no future
            // set.
            if (parent != null) {
                parent.remove(task);
            }
            SchedulerHooks.reportError(ex);
        }

        return task;
    }
}
