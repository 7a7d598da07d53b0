/*
 * Wraps a non-null value in an AtomicReference. dispose swaps it to null and passes the old value
 * to the subclass hook, and isDisposed just checks for null.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds a value until disposed; disposing hands the value to dispose(T) exactly once.
 */
public abstract class DisposableReference<T> extends AtomicReference<T> implements DisposableHandle {

    private static final long serialVersionUID = 6537757548749041217L;

    public DisposableReference(T value) {
        super(value);
        if (value == null) {
            throw new NullPointerException("value is null");
        }
    }

    protected abstract void dispose(T value);

    @Override
    public final void dispose() {
        T value = get();
        if (value != null) {
            // getAndSet lets only one of several racing dispose calls receive the value, so the
            // hook runs once.
            value = getAndSet(null);
            if (value != null) {
                dispose(value);
            }
        }
    }

    public final boolean isDisposed() {
        return get() == null;
    }
}
