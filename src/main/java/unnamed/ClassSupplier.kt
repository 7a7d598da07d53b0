/*
 * Extends ClassifierBase with a way to get a Java Class object.
 */
package unnamed

interface ClassSupplier : ClassifierBase {
    fun getJavaClass(): Class<*>
}
