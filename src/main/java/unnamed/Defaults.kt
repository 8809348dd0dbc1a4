/*
 * Declares an empty singleton object named Defaults, with no members or state.
 */
package unnamed

object Defaults
