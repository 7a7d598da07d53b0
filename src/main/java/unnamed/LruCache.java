package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds at most maxSize items, dropping the least recently used first.
 */
public class LruCache<K, V> {
    public final LinkedHashMap<K, V> map = new LinkedHashMap<>(16, 0.75f, true);
    public final long maxSize;

    public LruCache(long maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Called for every value that leaves the cache. When a put replaces a value, the key passed
     * to that put is given, since the map keeps its original key.
     */
    public void onItemEvicted(@NonNull K key, @Nullable V item) {
    }

    @Nullable
    public synchronized V put(@NonNull K key, @NonNull V item) {
        V old = map.put(key, item);
        if (old != null) {
            onItemEvicted(key, old);
        }
        Iterator<Map.Entry<K, V>> it = map.entrySet().iterator();
        while (map.size() > maxSize) {
            Map.Entry<K, V> eldest = it.next();
            it.remove();
            onItemEvicted(eldest.getKey(), eldest.getValue());
        }
        return old;
    }

    @Nullable
    public synchronized V get(@NonNull K key) {
        return map.get(key);
    }
}
