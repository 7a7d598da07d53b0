package unnamed;

/**
 * Hands out the app's context; null before the application is set.
 */
public interface AppProvider {
    AppContext getAppContext();
}
