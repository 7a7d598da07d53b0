package unnamed;

/**
 * Receives the content-risk SDK's result JSON (detection and ASR results).
 */
public interface CroStateListener {
    void onResult(String json);
}
