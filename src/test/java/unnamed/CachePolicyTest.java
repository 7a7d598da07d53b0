/*
 * Checks disk cache decisions, engine key equality and two small utilities. CacheStrategy answers
 * whether fetched data is cached and whether a decoded resource is encoded to disk.
 * EngineKeyFactory builds a key from a request's parts, and CacheControl and ElapsedTime cover
 * request flags and a millisecond clock.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CachePolicyTest {
    @Test
    public void cacheStrategies() {
        // DATA caches only data fetched remotely; data already read from the disk or memory cache
        // is not stored again.
        assertTrue(CacheStrategy.DATA.usesDataSource(DataSource.REMOTE));
        assertFalse(CacheStrategy.DATA.usesDataSource(DataSource.DATA_DISK_CACHE));
        assertFalse(CacheStrategy.DATA.usesDataSource(DataSource.MEMORY_CACHE));
        // RESOURCE stores transformed resources but not source ones. A resource from the data disk
        // cache is stored only when the first argument is true.
        assertTrue(CacheStrategy.RESOURCE.shouldEncode(false, DataSource.LOCAL, EncodeStrategy.TRANSFORMED));
        assertTrue(CacheStrategy.RESOURCE.shouldEncode(true, DataSource.DATA_DISK_CACHE, EncodeStrategy.TRANSFORMED));
        assertFalse(CacheStrategy.RESOURCE.shouldEncode(false, DataSource.LOCAL, EncodeStrategy.SOURCE));
        assertFalse(CacheStrategy.RESOURCE.shouldEncode(false, DataSource.DATA_DISK_CACHE, EncodeStrategy.TRANSFORMED));
        assertFalse(CacheStrategy.RESOURCE.usesDataSource(DataSource.LOCAL));
        // NONE stores nothing in any of these cases.
        assertFalse(CacheStrategy.NONE.isDataCacheable() || CacheStrategy.NONE.usesDataSource(DataSource.REMOTE)
                || CacheStrategy.NONE.shouldEncode(false, DataSource.LOCAL, EncodeStrategy.TRANSFORMED));
    }

    @Test
    public void engineKeysAreEqualForEqualParts() {
        EngineKeyFactory factory = new EngineKeyFactory();
        CacheKey signature = new CenterCropTransformation();
        EncodeOptions options = new EncodeOptions();
        options.values.put("quality", 90);
        // Options is a different class from EncodeOptions but holds the same values, and the keys
        // are still equal with equal hashes, so the options' class does not enter equality.
        Options sameOptions = new Options();
        sameOptions.values.put("quality", 90);
        EngineKey a = factory.create("u", signature, 100, 100, Map.of(), Bitmap.class, Drawable.class, options);
        EngineKey b = factory.create("u", signature, 100, 100, Map.of(), Bitmap.class, Drawable.class, sameOptions);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // Changing only the width gives a different key.
        assertNotEquals(a, factory.create("u", signature, 101, 100, Map.of(), Bitmap.class, Drawable.class, options));
    }

    @Test
    public void cacheControlFlagsAndElapsedTime() {
        // Flag 3 allows neither caching nor storing, 1 allows storing and 2 allows caching.
        assertFalse(CacheControl.allowsCache(3));
        assertFalse(CacheControl.allowsStore(3));
        assertTrue(CacheControl.allowsStore(1));
        assertTrue(CacheControl.allowsCache(2));

        long start = ElapsedTime.elapsedRealtime();
        // Robolectric's clock advances by exactly the sleep, so the elapsed time is 5 ms with no
        // slack.
        SystemClock.sleep(5);
        assertEquals(5.0, ElapsedTime.elapsedSince(start), 0.001);
    }
}
