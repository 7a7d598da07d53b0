package unnamed;

public interface CollectCallback {
    /** The upload limit is reached and collection has stopped. */
    void onCollectFinished();
}
