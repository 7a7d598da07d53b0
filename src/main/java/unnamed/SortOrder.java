package unnamed;

/**
 * compareTo always returns 0, so a stable sort keeps the input order.
 */
public final class SortOrder implements Comparable<SortOrder> {

    // All instances compare as equal.
    @Override
    public int compareTo(SortOrder other) {
        return 0;
    }

}
