package unnamed;

/**
 * Turns a model of type T into data of type Y.
 */
public interface ModelLoader<T, Y> {
}
