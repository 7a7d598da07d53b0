package unnamed;

/**
 * Subscription to the content-risk SDK's results (CRO ASR) for the security side.
 */
public interface MapLocationService {
    void addLocationListener(CroStateListener listener);

    void removeLocationListener(CroStateListener listener);
}
