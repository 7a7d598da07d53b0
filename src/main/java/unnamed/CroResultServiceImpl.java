/*
 * Implements CroResultService by forwarding each add or remove of a result listener to the
 * CroManager singleton's addCallback or removeCallback.
 */
package unnamed;

/**
 * Subscribes through CroManager's result callbacks.
 */
public class CroResultServiceImpl implements CroResultService {
    @Override
    public void addResultListener(CroStateListener listener) {
        CroManager.getInstance().addCallback(listener);
    }

    @Override
    public void removeResultListener(CroStateListener listener) {
        CroManager.getInstance().removeCallback(listener);
    }
}
