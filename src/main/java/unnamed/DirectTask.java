/*
 * Runs an action once and tracks its Future in one atomic slot. The slot moves from null to the
 * real future, then to FINISHED after run or to DISPOSED after dispose. Because setFuture and
 * dispose both go through this slot, a dispose that arrives before setFuture still cancels the
 * future once it is set.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A task submitted straight to an executor, outside any container. Disposing cancels its future,
 * also when the future is set after the dispose.
 */
public final class DirectTask implements Runnable, DisposableHandle {

    static final Future<?> FINISHED = new FutureTask<>(() -> null);
    static final Future<?> DISPOSED = new FutureTask<>(() -> null);

    private final Runnable action;
    private final boolean interruptOnCancel;
    private final AtomicReference<Future<?>> future = new AtomicReference<>();
    private volatile Thread runner;

    public DirectTask(Runnable action, boolean interruptOnCancel) {
        this.action = action;
        this.interruptOnCancel = interruptOnCancel;
    }

    @Override
    public void run() {
        this.runner = Thread.currentThread();
        try {
            this.action.run();
        } catch (Throwable t) {
            SchedulerHooks.reportError(t);
            throw t;
        } finally {
            this.runner = null;
            // DISPOSED is kept, so a later setFuture still sees the dispose. Otherwise the slot
            // becomes FINISHED and later dispose calls do nothing.
            this.future.getAndUpdate(f -> f == DISPOSED ? f : FINISHED);
        }
    }

    public void setFuture(Future<?> f) {
        if (!this.future.compareAndSet(null, f) && this.future.get() == DISPOSED) {
            // No interrupt is sent when cancel is called from the task's own running thread, so
            // the task does not interrupt itself.
            f.cancel(this.interruptOnCancel && this.runner != Thread.currentThread());
        }
    }

    @Override
    public void dispose() {
        Future<?> f = this.future.getAndUpdate(old -> old == FINISHED ? old : DISPOSED);
        if (f != null && f != FINISHED && f != DISPOSED) {
            f.cancel(this.interruptOnCancel && this.runner != Thread.currentThread());
        }
    }
}
