/*
 * Sorts largest first by calling b.compareTo(a); reversed() returns NaturalOrderComparator.
 */
package unnamed

object ReverseNaturalOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)

    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrderComparator
}
