package unnamed;

/**
 * One load into one target, as driven by a {@link RequestCoordinatorApi}.
 */
public interface Request2 {
    void begin();

    void clear();

    void pause();

    boolean isRunning();

    boolean isComplete();

    boolean isCleared();

    boolean isEquivalentTo(Request2 other);

    /**
     * Whether a resource has been set; the same check as {@link #isResourceSet()}. Implementors
     * override one of the two.
     */
    default boolean isAnyResourceSet() {
        return isResourceSet();
    }

    default boolean isResourceSet() {
        return isAnyResourceSet();
    }
}
