package unnamed;

/**
 * Counts the uploads of the current session (SessionState.begin resets it).
 */
public final class UploadState {
    public static volatile int uploaded;

    private UploadState() {
    }

    public static synchronized void onUploaded() {
        uploaded++;
    }

    /** A limit of 0 or less means no limit. */
    public static synchronized boolean isLimitReached(int limit) {
        return limit > 0 && uploaded >= limit;
    }
}
