/*
 * Declares a handler that receives an action context and parameters of its own ActionParams type.
 */
package unnamed

interface ActionHandler<T : ActionParams> : Action {
    fun handle(context: ActionContext, params: T)
}
