package unnamed;

/**
 * Base of the recorder-event dispatchers.
 */
public abstract class BaseDispatcher {
}
