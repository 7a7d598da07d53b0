/*
 * Bit flags for cache control, with helpers that test an int for the absence of each flag.
 */
package unnamed;

public enum CacheControl {
    NO_CACHE(1),
    NO_STORE(2);

    public final int flagValue;

    CacheControl(int value) {
        this.flagValue = value;
    }

    /**
     * True when bit 1 is clear, so 0 and 2 allow caching but 1 and 3 do not.
     */
    public static boolean allowsCache(int value) {
        return (value & NO_CACHE.flagValue) == 0;
    }

    public static boolean allowsStore(int value) {
        return (value & NO_STORE.flagValue) == 0;
    }
}
