/*
 * Holds a Runnable in DisposableReference and runs it from dispose(Runnable), so disposing
 * triggers the wrapped action.
 */
package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;

/** Wraps a Runnable and runs it when disposed. */
public final class RunnableDisposable extends DisposableReference<Runnable> {

    private static final long serialVersionUID = -8219729196779211169L;

    public RunnableDisposable(Runnable value) {
        super(value);
    }

    @Override
    public void dispose(@NonNull Runnable value) {
        value.run();
    }

    @Override
    public String toString() {
        // Reports both the disposed state and the currently held value, whatever get() returns at
        // that moment.
        return "RunnableDisposable(disposed=" + isDisposed() + ", " + get() + ")";
    }
}
