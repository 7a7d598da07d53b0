package unnamed;

/**
 * Decides whether a child {@link Request2} may touch the target, and hears its results.
 */
public interface RequestCoordinatorApi {
    boolean canSetImage(Request2 request);

    boolean canNotifyStatusChanged(Request2 request);

    /**
     * Whether the request may report a clear; the same gate as {@link #canNotifyRequest}.
     * Implementors override one of the two.
     */
    default boolean canNotifyCleared(Request2 request) {
        return canNotifyRequest(request);
    }

    default boolean canNotifyRequest(Request2 request) {
        return canNotifyCleared(request);
    }

    void onRequestSuccess(Request2 request);

    void onRequestFailed(Request2 request);

    RequestCoordinatorApi getRoot();
}
