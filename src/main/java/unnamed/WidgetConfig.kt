/*
 * Holds one shared integer constant, DEFAULT_VALUE, fixed at 4 at compile time.
 */
package unnamed

object WidgetConfig {
    const val DEFAULT_VALUE = 4
}
