package unnamed;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Several values per key, with keys in least recently used order. A key the map does not keep
 * goes back to its pool, and so does a stored key once its last value is taken.
 */
public class LinkedMap<K extends Poolable, V> {
    public final LinkedHashMap<K, Group<K, V>> groups = new LinkedHashMap<>(16, 0.75f, true);

    public void put(K key, V value) {
        Group<K, V> group = groups.get(key);
        if (group == null) {
            group = new Group<>(key);
            groups.put(key, group);
        } else {
            key.release();
        }
        group.values.add(value);
    }

    /**
     * Removes and returns the newest value of the key, or null if it has none.
     */
    @Nullable
    public V get(K key) {
        Group<K, V> group = groups.get(key);
        key.release();
        return group == null ? null : removeNewest(group);
    }

    /**
     * Removes a value of the least recently used key, or returns null if the map is empty.
     */
    @Nullable
    public V removeLast() {
        Iterator<Group<K, V>> it = groups.values().iterator();
        return it.hasNext() ? removeNewest(it.next()) : null;
    }

    private V removeNewest(Group<K, V> group) {
        V result = group.values.remove(group.values.size() - 1);
        if (group.values.isEmpty()) {
            groups.remove(group.key);
            group.key.release();
        }
        return result;
    }

    public static final class Group<K, V> {
        public final K key;
        public final ArrayList<V> values = new ArrayList<>();

        Group(K key) {
            this.key = key;
        }
    }
}
