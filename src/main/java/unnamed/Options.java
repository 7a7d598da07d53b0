/*
 * Makes named values usable as a cache key: the disk key digests every name and value, and
 * equality and hashCode follow the value map.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Named load options; equal when their values are.
 */
public class Options implements CacheKey {
    public final TreeMap<String, Object> values = new TreeMap<>();

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // TreeMap iterates in key order, so the same values give the same digest whatever order
        // they were put in; each value is digested as its String.valueOf text, so null becomes
        // "null".
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            messageDigest.update(entry.getKey().getBytes(CHARSET));
            messageDigest.update(String.valueOf(entry.getValue()).getBytes(CHARSET));
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Options && values.equals(((Options) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
