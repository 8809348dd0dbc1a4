/*
 * Adds an internal flag that is true when a PropertyDeclaration's getter is null.
 */
package unnamed

internal val PropertyDeclaration.hasNoGetter: Boolean get() = getter == null
