package unnamed;

/**
 * The handle of a task that was never scheduled: there is nothing to dispose.
 */
public enum NoOpDisposable implements DisposableHandle {
    INSTANCE;

    @Override
    public void dispose() {
    }
}
