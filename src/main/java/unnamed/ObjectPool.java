/*
 * Reuses Poolable objects: obtain takes a pooled one or creates one, and offer hands it back.
 */
package unnamed;

import java.util.Queue;

/**
 * A small bounded pool of reusable objects.
 */
public abstract class ObjectPool<T extends Poolable> {
    public static final int MAX_SIZE = 20;
    public final Queue<T> pool = Util.createQueue(MAX_SIZE);

    public abstract T create();

    public T obtain() {
        T result = pool.poll();
        return result != null ? result : create();
    }

    public void offer(T item) {
        // Once MAX_SIZE items are held, further offered items are dropped.
        if (pool.size() < MAX_SIZE) {
            pool.offer(item);
        }
    }
}
