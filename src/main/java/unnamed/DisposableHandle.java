package unnamed;

/**
 * A resource or task that can be let go of: dispose cancels or releases it.
 */
public interface DisposableHandle {
    void dispose();
}
