/*
 * Defines three named Symbol markers, exposed to Java as static fields.
 */
@file:JvmName("Markers")

package unnamed

@JvmField
internal val NULL = Symbol("NULL")
@JvmField internal val UNINITIALIZED = Symbol("UNINITIALIZED")
@JvmField internal val DONE = Symbol("DONE")
