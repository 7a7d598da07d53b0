/*
 * Clears the shared AppGlobals handler by setting it to null when invoked.
 */
package unnamed

internal object ClearHandlerAction : () -> Unit {
    override fun invoke() {
        AppGlobals.handler = null
    }
}
