package unnamed;

/**
 * The user's display and location settings.
 */
public interface UserSettings {
    boolean isDarkMode();

    boolean isLocateInBackground();
}
