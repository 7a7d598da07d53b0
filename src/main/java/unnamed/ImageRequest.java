package unnamed;

/**
 * One load into one target, as driven by a {@link RequestCoordinatorApi}.
 */
public interface ImageRequest {
    void begin();

    void clear();

    void pause();

    boolean isRunning();

    boolean isComplete();

    boolean isCleared();

    boolean isEquivalentTo(ImageRequest other);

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
