/*
 * Wraps one mutable Boolean that starts false unless given.
 */
package unnamed

data class Flag(var value: Boolean = false)
