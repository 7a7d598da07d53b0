package unnamed;

/**
 * Opens the preferences file called name.
 */
public interface SharedPreferencesService {
    PreferencesEditor get(String name);
}
