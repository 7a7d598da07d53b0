package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A scheduled task that may belong to a container: it leaves the container when it ends or is
 * disposed. Disposing cancels its future, also when the future is set after the dispose.
 */
public final class TrackedTask implements Runnable, Callable<Object>, DisposableHandle {

    private final Runnable action;
    private final AtomicReference<TaskContainer> parent;
    private final AtomicReference<Future<?>> future = new AtomicReference<>();
    private volatile Thread runner;

    public TrackedTask(Runnable action, TaskContainer parent) {
        this.action = action;
        this.parent = new AtomicReference<>(parent);
    }

    /**
     * Errors are reported and thrown on, so the future fails with them.
     */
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
            this.future.getAndUpdate(f -> f == DirectTask.DISPOSED ? f : DirectTask.FINISHED);
            leaveParent();
        }
    }

    @Override
    public Object call() {
        run();
        return null;
    }

    public void setFuture(Future<?> f) {
        if (!this.future.compareAndSet(null, f) && this.future.get() == DirectTask.DISPOSED) {
            f.cancel(this.runner != Thread.currentThread());
        }
    }

    @Override
    public void dispose() {
        Future<?> f = this.future.getAndUpdate(old -> old == DirectTask.FINISHED ? old : DirectTask.DISPOSED);
        if (f != null && f != DirectTask.FINISHED && f != DirectTask.DISPOSED) {
            f.cancel(this.runner != Thread.currentThread());
        }
        leaveParent();
    }

    private void leaveParent() {
        TaskContainer container = this.parent.getAndSet(null);
        if (container != null) {
            container.delete(this);
        }
    }
}
