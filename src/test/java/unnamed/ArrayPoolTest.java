/*
 * Exercises ArrayPool's reuse, size accounting and trimming, and ModelCache's eviction and key
 * recycling. Sizes are counted in bytes, so an int[250] counts as 1000, and three puts of 1000
 * bytes each total 3000.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArrayPoolTest {
    @Test
    public void reusesBuffersAndDropsOversizedOnes() {
        ArrayPool pool = new ArrayPool(4096);
        byte[] bytes = new byte[1000];
        pool.put(bytes);
        assertEquals(1000, pool.currentSize);
        // A pooled array at least as long as the request can be returned, so the 1000-byte array
        // serves a 900-byte request and leaves the pool empty; the next request gets a new array
        // of exactly 100.
        assertSame(bytes, pool.get(900, byte[].class));
        assertEquals(0, pool.currentSize);
        assertEquals(100, pool.get(100, byte[].class).length);

        int[] ints = new int[100];
        pool.put(ints);
        assertSame(ints, pool.getExact(100, int[].class));
        pool.put(new int[600]);
        // The int[600] is not kept, so the size stays 0 after the int[100] was taken out.
        assertEquals(0, pool.currentSize);
        try {
            pool.getAdapter(long[].class);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("No array pool found for: long[]", e.getMessage());
        }
    }

    @Test
    public void trimsOnMemoryPressureLeastRecentFirst() {
        ArrayPool pool = new ArrayPool(4096);
        pool.put(new byte[1000]);
        int[] ints = new int[250];
        pool.put(ints);
        pool.put(new byte[1000]);

        // 5, 20 and 40 are the platform's running-moderate, UI-hidden and background trim levels.
        // The first keeps all 3000 bytes. The second drops the int[250], whose group was used
        // least recently, leaving 2000. The third empties the pool.
        pool.trimMemory(5);
        assertEquals(3000, pool.currentSize);
        pool.trimMemory(20);
        assertEquals(2000, pool.currentSize);
        assertNotSame(ints, pool.getExact(250, int[].class));
        pool.trimMemory(40);
        assertEquals(0, pool.currentSize);
        assertTrue(pool.sizeMaps.get(byte[].class).isEmpty());
    }

    @Test
    public void modelCacheHitsMissesAndRecyclesEvictedKeys() {
        ModelCache<String, String> cache = new ModelCache<>(2);
        // The key pool is static, so it is cleared to start from a known size.
        ModelCache.ModelKey.keyPool.clear();
        cache.put("a.png", 100, 200, "u1");
        cache.put("b.png", 100, 200, "u2");
        cache.put("c.png", 100, 200, "u3");
        // With room for two entries, the third put evicts a.png, and its key goes back to the pool
        // for reuse.
        assertEquals(1, ModelCache.ModelKey.keyPool.size());
        assertEquals("a.png", ModelCache.ModelKey.keyPool.peek().model);

        assertNull(cache.get("a.png", 100, 200));
        assertEquals("u2", cache.get("b.png", 100, 200));
        // Width and height are part of the key, so a different height misses.
        assertNull(cache.get("b.png", 100, 201));
    }
}
