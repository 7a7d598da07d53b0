package unnamed;

/**
 * A pool of primitive arrays, bounded in bytes.
 */
public interface MemoryArrayPool {
    <T> void put(T array);

    /**
     * Returns an array of at least the given length, pooled or new.
     */
    <T> T get(int size, Class<T> arrayClass);

    /**
     * Returns an array of exactly the given length, pooled or new.
     */
    <T> T getExact(int size, Class<T> arrayClass);

    void clearMemory();

    void trimMemory(int level);
}
