package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.Queue;

/**
 * Caches the result of translating models into other data, keyed by the model and the width and
 * height it was translated for.
 *
 * <p>Note - this class is not persisted across process restarts.
 *
 * @param <A> The type of the model being translated from. Ideally a reasonable {@link #hashCode()}
 *     implementation is provided.
 * @param <B> The type of the data being translated to. Immutability is recommended.
 */
public class ModelCache<A, B> {
    public final LruCache<ModelKey<A>, B> cache;

    /**
     * Constructor for an in memory cache with the given maximum size.
     *
     * @param size The maximum size of the cache.
     */
    public ModelCache(long size) {
        // Keys owned by the cache go back to the shared pool once evicted, so they can be reused
        // by later obtain calls.
        cache = new LruCache<ModelKey<A>, B>(size) {
            @Override
            public void onItemEvicted(@NonNull ModelKey<A> key,
                                         @Nullable B value) {
                key.recycle();
            }
        };
    }

    /**
     * Caches the given value for the given model and dimensions.
     *
     * @param model    The model to cache.
     * @param toCache  The translated data to cache.
     */
    public void put(A model, int width, int height, B toCache) {
        // The pooled key passes to the cache and stays there until eviction recycles it. It must
        // not be recycled here.
        ModelKey<A> key = ModelKey.obtain(model, width, height);
        cache.put(key, toCache);
    }

    /**
     * Returns the cached result translating the given model for the given dimensions or null if no
     * result is cached.
     *
     * @param model The model to translate.
     * @param width The width the model was translated for.
     * @param height The height the model was translated for.
     *
     */
    @Nullable
    public B get(A model, int width, int height) {
        // This key is only used for the lookup and goes back to the pool right away, so no
        // reference to it may outlive this method.
        ModelKey<A> key = ModelKey.obtain(model, width, height);
        B result = cache.get(key);
        key.recycle();
        return result;
    }

    @VisibleForTesting
    public static final class ModelKey<A> {
        /**
         * Shared by every ModelKey type. It is only touched while synchronized on the queue
         * itself.
         */
        public static final Queue<ModelKey<?>> keyPool = Util.createQueue(0);
        public int width;
        public int height;
        public A model;

        public static <A> ModelKey<A> obtain(A model, int width, int height) {
            ModelKey<A> key;
            synchronized (keyPool) {
                //noinspection unchecked
                key = (ModelKey<A>) keyPool.poll();
            }
            // When the pool is empty, a fresh key is allocated.
            if (key == null) {
                key = new ModelKey<>();
            }
            key.init(model, width, height);
            return key;
        }

        public final void init(A model, int width, int height) {
            this.model = model;
            this.width = width;
            this.height = height;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean equals(Object o) {
            // Width, height and model must all match. A null model throws NullPointerException
            // here and in hashCode.
            if (o instanceof ModelKey) {
                ModelKey<A> other = (ModelKey<A>) o;
                return width == other.width
                        && height == other.height
                        && model.equals(other.model);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // For example, height 2 and width 3 give (2 * 31 + 3) * 31 = 2015, plus the model's
            // hash.
            int result = height;
            result = 31 * result + width;
            result = 31 * result + model.hashCode();
            return result;
        }

        /**
         * After this call the key may be handed out again and re-initialised, so the caller must
         * drop it.
         */
        public void recycle() {
            synchronized (keyPool) {
                keyPool.offer(this);
            }
        }
    }
}
