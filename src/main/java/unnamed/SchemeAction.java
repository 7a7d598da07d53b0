package unnamed;

/**
 * The base type of the classes that handle an app-scheme action.
 */
public interface SchemeAction {
}
