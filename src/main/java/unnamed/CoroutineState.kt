/*
 * String constants naming three coroutine states: created, suspended and running.
 */
package unnamed

const val CREATED = "CREATED"
const val SUSPENDED = "SUSPENDED"
const val RUNNING = "RUNNING"
