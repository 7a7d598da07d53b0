package unnamed;

/**
 * Decides whether a child {@link ImageRequest} may touch the target, and hears its results.
 */
public interface RequestCoordinatorApi {
    boolean canSetImage(ImageRequest request);

    boolean canNotifyStatusChanged(ImageRequest request);

    /**
     * Whether the request may report a clear; the same gate as {@link #canNotifyRequest}.
     * Implementors override one of the two.
     */
    default boolean canNotifyCleared(ImageRequest request) {
        return canNotifyRequest(request);
    }

    default boolean canNotifyRequest(ImageRequest request) {
        return canNotifyCleared(request);
    }

    void onRequestSuccess(ImageRequest request);

    void onRequestFailed(ImageRequest request);

    RequestCoordinatorApi getRoot();
}
