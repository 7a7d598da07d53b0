package unnamed;

/**
 * An object that goes back to its pool on {@link #release()}.
 */
public interface Poolable extends Releasable {
}
