package unnamed;

/**
 * The main process's persisted state (e.g. "token").
 */
public interface PreferenceStore extends KeyValueStore {
}
