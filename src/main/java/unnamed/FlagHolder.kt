/*
 * Holds one process-wide mutable boolean flag, initially false.
 */
package unnamed

object FlagHolder {
    var flag = false
    }
