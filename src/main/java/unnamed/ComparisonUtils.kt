package unnamed

/**
 * Returns a comparator that compares [Comparable] objects in natural order.
 */
fun <T : Comparable<T>> naturalOrder() : Comparator<T> =
        NaturalOrderComparator as Comparator<T>

/**
 * Nulls sort first; identical references, including two nulls, compare equal.
 */
fun <T: Comparable<T>?> compareValues(a:T?, b:T?):Int{
    if(a === b) return 0
    if(a == null) return -1
    if(b == null) return 1

    return a.compareTo(b)
}
