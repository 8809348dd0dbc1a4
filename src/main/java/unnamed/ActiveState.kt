/*
 * Declares a singleton StateType value whose text form is "Active".
 */
package unnamed

internal object ActiveState : StateType { override fun toString(): String = "Active" }
