package unnamed;

/**
 * Another name of SharedPreferencesService; one implementation serves both.
 */
public interface StorageFactory extends SharedPreferencesService {
}
