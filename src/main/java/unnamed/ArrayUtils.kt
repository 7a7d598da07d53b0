package unnamed

/**
 * Returns a [MutableList] filled with all elements of this array.
 */
fun <T> Array<out T>.toMutableList():MutableList<T> =
   ArrayList(listOf(*this))

/**
 * Returns a [List] containing all elements of the original array if it contains more than one element,
 * or if it is empty it returns an empty list
 * or if it contains exactly one element returns a list with that element.
 */
fun <T>  Array<out T>.toListOrEmpty(): List<T> {
    // Sizes 0 and 1 skip the ArrayList copy, and those results are read-only.
    return when (size) {
        0 -> emptyList()
        1 -> listOf(get(0))
        else -> toMutableList()
    }
}

/**
 * Returns the single element, or throws an exception if the array is empty or has more than one element.
 */
inline fun CharArray.single(): Char {
    return when (size) {
        0 -> throw NoSuchElementException("Array is empty.")
        1 -> this[0]
        else -> throw IllegalArgumentException("Array has more than one element.")
    }
}

fun <T: Any, C : MutableCollection<in T>>
        Array<out T?>.filterNotNullTo(destination: C): C {
    for (element in this) if (element != null) destination.add(element)
    return destination
}

fun <T> Array<out T>.singleOrNull(): T? {
    // Null for an empty array, for two or more elements, and when the only element is null.
    return if (size == 1) get(0) else null
}

inline fun IntArray.toIntList(): List<Int> {
    val result = ArrayList<Int>(size)
    for (element in this)
        // Boxes each Int; Integer.valueOf reuses cached boxes for small values.
        result.add(Integer.valueOf(element))
    return result
}

fun <T> Array<out T>.contains(element: T): Boolean {
    return indexOf(element) >= 0
}

fun <T> Array<out T>.indexOf(element: T): Int {
    // A null element matches only a null slot; otherwise the element's equals decides.
    if (element == null) {
        for (index in indices) {
            if (this[index] == null) {
                return index
            }
        }
    } else {
        for (index in indices) {
            if (element == this[index]) {
                return index
            }
        }
    }
    return -1
}

fun <T: Any> Array<out T?>.filterNotNull(): List<T> {
    return filterNotNullTo(ArrayList<T>())
}

/**
 * Equals -1 for an empty array.
 */
val <T> Array<out T>.lastIndex: Int get() = size - 1

inline fun IntArray.toIntListOrEmpty(): List<Int> {
    return when (size) {
        0 -> emptyList()
        1 -> listOf(get(0))
        else -> toIntList()
    }
}
