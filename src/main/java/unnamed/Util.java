/*
 * Creates an ArrayDeque-backed queue; size sets only its starting capacity, not a bound.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Queue;

public final class Util {
    private Util() {
    }

    public static <T> Queue<T> createQueue(int size) {
        return new ArrayDeque<>(size);
    }
}
