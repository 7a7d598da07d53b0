package unnamed;

/**
 * The answer of an upload or request: HTTP status code and response text.
 */
public interface AsrResultCallback {
    void onAsrResult(int code, String result);
}
