package unnamed;

/**
 * Callback that receives one Response through onResult.
 */
public interface ResultCallback {
    void onResult(Response response);
}
