/*
 * Empty base interface with a covariant result type R and no members.
 */
package unnamed

interface FunctionBase<out R>
