package unnamed;

/**
 * Subscription to the content-risk SDK's results (CRO ASR) for the security side.
 */
public interface CroResultService {
    void addResultListener(CroStateListener listener);

    void removeResultListener(CroStateListener listener);
}
