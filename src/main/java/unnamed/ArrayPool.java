/*
 * Pools int[] and byte[] arrays for reuse and keeps a byte total that it holds to maxSize. put
 * stores an array in lruMap under a (length, class) Key, counts that length in the class's sorted
 * size map, adds its bytes and then evicts down to maxSize. get looks up the smallest pooled
 * length that fits, takes that array out of the accounting, or allocates a new one when nothing
 * matches. The public pool methods are synchronized; the helpers they call take no lock of their
 * own.
 */
package unnamed;

import android.content.ComponentCallbacks2;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * An implementation of {@link MemoryArrayPool} that can handle arrays of different types.
 */
public final class ArrayPool implements MemoryArrayPool {
    /**
     * Pooled arrays by Key; trimTo evicts from the end that removeLast takes.
     */
    public final LinkedMap<Key, Object> lruMap = new LinkedMap<Key, Object>();
    public final KeyPool keyPool = new KeyPool();
    /**
     * Per array class, a count of pooled arrays for each length, sorted so get can find the next
     * length up; put and decrementSize keep it in step with lruMap.
     */
    public final Map<Class<?>, NavigableMap<Integer, Integer>> sizeMaps =
            new HashMap<Class<?>, NavigableMap<Integer, Integer>>();
    public final Map<Class<?>, ArrayPoolAdapter<?>> arrayAdapters =
            new HashMap<Class<?>, ArrayPoolAdapter<?>>();
    public final int maxSize;
    /**
     * Bytes held, counted as array length times the adapter's element size.
     */
    public int currentSize;

    public ArrayPool(int size) {
        maxSize = size;
    }

    @Override
    public synchronized void clearMemory() {
        trimTo(0);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getKeyedArray(Key key) {
        return (T) lruMap.get(key);
    }

    /**
     * Evicts one array per pass until the byte total is at most size, so trimTo(0) empties the
     * pool; each eviction also lowers that length's count in the size map.
     */
    public void trimTo(int size) {
        while (currentSize > size) {
            Object evicted = lruMap.removeLast();
            Preconditions.checkNotNull(evicted);
            ArrayPoolAdapter<Object> arrayAdapter = getAdapterFor(evicted);
            currentSize -= arrayAdapter.getArrayLength(evicted) * arrayAdapter.getElementSizeInBytes();
            decrementSize(arrayAdapter.getArrayLength(evicted), evicted.getClass());
            if (Log.isLoggable(arrayAdapter.getTag(), Log.VERBOSE)) {
                arrayAdapter.getTag();
                String message = "evicted: " + arrayAdapter.getArrayLength(evicted);
            }
        }
    }


    @Override
    public synchronized <T> T get(int size, Class<T> arrayClass) {
        // Smallest pooled length at or above size, or null when no pooled array is long enough.
        Integer possibleSize = getSizeMap(arrayClass).ceilingKey(size);
        final Key key;
        // With 100 requested and 800 pooled, 800 <= 100 * 8 allows the larger array; with 801
        // pooled it is allowed only while the pool has spare capacity.
        if (canUseSizeFor(size, possibleSize)) {
            key = keyPool.get(possibleSize, arrayClass);
        } else {
            key = keyPool.get(size, arrayClass);
        }
        return getForKey(key, arrayClass);
    }

    /**
     * Adapters are made once per class and cached; any class other than int[] or byte[] throws, so
     * put and get reject other array types.
     */
    public <T> ArrayPoolAdapter<T> getAdapter(Class<T> clazz) {
        @SuppressWarnings("unchecked")
        ArrayPoolAdapter<T> result = (ArrayPoolAdapter<T>) arrayAdapters.get(clazz);
        if (result == null) {
            if (clazz.equals(int[].class)) {
                result = new IntArrayAdapter();
            } else if (clazz.equals(byte[].class)) {
                result = new ByteArrayAdapter();
            } else {
                throw new IllegalArgumentException("No array pool found for: " + clazz.getSimpleName());
            }
            arrayAdapters.put(clazz, result);
        }
        return result;
    }

    @Override
    public synchronized <T> T getExact(int size, Class<T> arrayClass) {
        // Asks only for the exact length and never substitutes a larger pooled array.
        Key key = keyPool.get(size, arrayClass);
        return getForKey(key, arrayClass);
    }

    @Override
    public synchronized void trimMemory(int level) {
        // Background or higher empties the pool; UI_HIDDEN up to background, or RUNNING_CRITICAL,
        // halves it; other levels change nothing.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            clearMemory();
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
                || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            trimTo(maxSize / 2);
        }
    }


    @SuppressWarnings("unchecked")
    public <T> ArrayPoolAdapter<T> getAdapterFor(T array) {
        return getAdapter((Class<T>) array.getClass());
    }

    public NavigableMap<Integer, Integer> getSizeMap(Class<?> arrayClass) {
        NavigableMap<Integer, Integer> sizes = sizeMaps.get(arrayClass);
        if (sizes == null) {
            sizes = new TreeMap<Integer, Integer>();
            sizeMaps.put(arrayClass, sizes);
        }
        return sizes;
    }

    /**
     * A null possibleSize means no candidate and always gives false.
     */
    public boolean canUseSizeFor(int requestedSize, Integer possibleSize) {
        return possibleSize != null
                && (hasSpareCapacity() || possibleSize <= requestedSize * 8);
    }

    /**
     * Integer division: with maxSize 4096, currentSize 1024 gives 4 (spare) and 3000 gives 1 (not
     * spare).
     */
    public boolean hasSpareCapacity() {
        return currentSize == 0 || maxSize / currentSize >= 2;
    }

    public void evictToMax() {
        trimTo(maxSize);
    }

    /**
     * A pooled hit has its bytes and length count removed from the accounting; a miss allocates
     * key.size elements. Through get, the result may be longer than the length asked for.
     */
    public <T> T getForKey(Key key, Class<T> arrayClass) {
        ArrayPoolAdapter<T> adapter = getAdapter(arrayClass);
        T result = getKeyedArray(key);
        if (result != null) {
            currentSize -= adapter.getArrayLength(result) * adapter.getElementSizeInBytes();
            decrementSize(adapter.getArrayLength(result), arrayClass);
        }
        if (result == null) {
            if (Log.isLoggable(adapter.getTag(), Log.VERBOSE)) {
                adapter.getTag();
                String message = "Allocated " + key.size + " bytes";
            }
            result = adapter.newArray(key.size);
        }
        return result;
    }

    /**
     * Throws when the length has no count; at count 1 the entry is removed so ceilingKey no longer
     * offers that length.
     */
    public void decrementSize(int arraySize, Class<?> arrayClass) {
        NavigableMap<Integer, Integer> sizes = getSizeMap(arrayClass);
        Integer current = sizes.get(arraySize);
        if (current == null) {
            throw new NullPointerException(
                    "Tried to decrement empty size" + ", size: " + arraySize + ", this: " + this);
        }
        if (current == 1) {
            sizes.remove(arraySize);
        } else {
            sizes.put(arraySize, current - 1);
        }
    }

    /**
     * With maxSize 1000, arrays of up to 500 bytes are pooled and 501 bytes are dropped.
     */
    public boolean isSmallEnough(int size) {
        return size <= maxSize / 2;
    }

    @Override
    public synchronized <T> void put(T array) {
        @SuppressWarnings("unchecked") Class<T> arrayClass = (Class<T>) array.getClass();
        ArrayPoolAdapter<T> arrayAdapter = getAdapter(arrayClass);
        int size = arrayAdapter.getArrayLength(array);
        int arrayBytes = size * arrayAdapter.getElementSizeInBytes();
        if (!isSmallEnough(arrayBytes)) {
            // Return early and drop this array so we don't keep it around.
            return;
        }
        Key key = keyPool.get(size, arrayClass);
        lruMap.put(key, array);
        NavigableMap<Integer, Integer> sizes = getSizeMap(arrayClass);
        Integer current = sizes.get(key.size);
        // A first array of this length starts its count at 1.
        sizes.put(key.size, current == null ? 1 : current + 1);

        currentSize += arrayBytes;
        // Runs after the bytes are added, so a put can evict older arrays, or this one.
        evictToMax();
    }

    /**
     * Reuses Key objects from ObjectPool; get gives each one its new size and class before it is
     * returned.
     */
    public static final class KeyPool extends ObjectPool<Key> {
        public Key get(int size, Class<?> arrayClass) {
            Key result = obtain();
            result.init(size, arrayClass);
            return result;
        }

        @Override
        public Key create() {
            return new Key(this);
        }
    }

    /**
     * Two keys match when their size is the same and their class is the same object, so a key
     * built for a lookup finds a stored array with the same length and class.
     */
    public static final class Key implements Poolable {
        public final KeyPool pool;
        public int size;
        public Class<?> arrayClass;

        public Key(KeyPool pool) {
            this.pool = pool;
        }

        public void init(int size, Class<?> arrayClass) {
            this.size = size;
            this.arrayClass = arrayClass;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Key) {
                Key other = (Key) o;
                return size == other.size && arrayClass == other.arrayClass;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = size;
            result = 31 * result + (arrayClass != null ? arrayClass.hashCode() : 0);
            return result;
        }

        @Override
        public void release() {
            // Returns this key to the KeyPool that made it.
            pool.offer(this);
        }

        @Override
        public String toString() {
            return "Key{" + "size=" + size + "array=" + arrayClass + '}';
        }
    }
}
