/*
 * Holds a string-to-Boolean map and two string keys; clear empties the map only.
 */
package unnamed;

import android.util.ArrayMap;

import java.util.Map;

public class BooleanCache {
    public String keyA;
    public String keyB;
    public Map<String, Boolean> cache = new ArrayMap<>();

    public void clear() {
        cache.clear();
    }

}
