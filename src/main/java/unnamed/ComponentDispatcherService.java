package unnamed;

/**
 * Main-process app state events.
 */
public interface ComponentDispatcherService {
    void dispatchAppForeground();

    void dispatchAppBackground();

    void dispatchAgreePrivacy();
}
