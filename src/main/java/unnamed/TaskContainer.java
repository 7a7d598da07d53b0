package unnamed;

/**
 * Holds the handles of running tasks, so they can be disposed together.
 */
public interface TaskContainer {

    /**
     * Returns false, and disposes the handle, when the container is already disposed.
     */
    boolean add(DisposableHandle handle);

    /**
     * Removes the handle and disposes it.
     */
    boolean remove(DisposableHandle handle);

    /**
     * Removes the handle without disposing it.
     */
    boolean delete(DisposableHandle handle);
}
