/*
 * A FunctionBase that takes no arguments and whose invoke returns an R.
 */
package unnamed

interface NoArgFunction<out R> : FunctionBase<R> {
    fun invoke(): R
}
