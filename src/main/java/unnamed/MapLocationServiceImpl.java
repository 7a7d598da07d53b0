package unnamed;

/**
 * Subscribes through CroManager's result callbacks.
 */
public class MapLocationServiceImpl implements MapLocationService {
    @Override
    public void addLocationListener(CroStateListener listener) {
        CroManager.getInstance().addCallback(listener);
    }

    @Override
    public void removeLocationListener(CroStateListener listener) {
        CroManager.getInstance().removeCallback(listener);
    }
}
