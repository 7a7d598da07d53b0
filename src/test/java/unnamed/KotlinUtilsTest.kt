/*
 * Plain JUnit tests, without Robolectric, of array helpers, natural and reverse comparators and a
 * char progression iterator, each checked against fixed inputs and expected results or exceptions.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class KotlinUtilsTest {
    @Test
    fun arrayHelpers() {
        val list = arrayOf("a", "b").toMutableList()
        list.add("c")
        assertEquals(listOf("a", "b", "c"), list)
        // An empty array gives an empty list; toIntListOrEmpty keeps the ints in order.
        assertEquals(emptyList<String>(), arrayOf<String>().toListOrEmpty())
        assertEquals(listOf("x"), arrayOf("x").toListOrEmpty())
        assertEquals(listOf(1, 2, 3), intArrayOf(1, 2, 3).toIntListOrEmpty())
        assertEquals(2, arrayOf("x", "y", null).indexOf(null))
        assertEquals(-1, arrayOf("x").indexOf("z"))
        assertEquals(true, arrayOf("x", "y").contains("y"))
        assertEquals("a", arrayOf("a").singleOrNull())
        // singleOrNull gives null when there is more than one element.
        assertNull(arrayOf("a", "b").singleOrNull())
        assertEquals(-1, arrayOf<String>().lastIndex)
        assertEquals(listOf("x", "y"), arrayOf("x", null, "y").filterNotNull())
        assertEquals('q', charArrayOf('q').single())
        try {
            // single on an empty char array throws NoSuchElementException with the message Array
            // is empty.
            charArrayOf().single()
            throw AssertionError("no exception")
        } catch (e: NoSuchElementException) {
            assertEquals("Array is empty.", e.message)
        }
    }

    @Test
    fun naturalAndReverseOrder() {
        assertEquals(listOf(1, 2, 3), listOf(3, 1, 2).sortedWith(naturalOrder()))
        val reverse = naturalOrder<Int>().reversed()
        assertEquals(listOf(3, 2, 1), listOf(3, 1, 2).sortedWith(reverse))
        // Reversing the reverse comparator yields the natural-order singleton itself, checked by
        // identity.
        assertSame(NaturalOrderComparator, ReverseNaturalOrderComparator.reversed())
        assertEquals(1, compareValues(2, 1))
        // compareValues orders null before any value and treats two nulls as equal.
        assertEquals(-1, compareValues(null, 1))
        assertEquals(0, compareValues<Int>(null, null))
    }

    @Test
    fun charProgression() {
        val chars = StringBuilder()
        // From a to e in steps of 2 yields a, c, e: the end value is included when a step lands on
        // it.
        val it = CharProgressionIterator('a', 'e', 2)
        while (it.hasNext()) chars.append(it.nextChar())
        assertEquals("ace", chars.toString())
        val empty = CharProgressionIterator('b', 'a', 1)
        // A start above the end with a positive step is empty, and nextChar then throws.
        assertFalse(empty.hasNext())
        try {
            empty.nextChar()
            throw AssertionError("no exception")
        } catch (expected: NoSuchElementException) {
        }
    }
}
