/*
 * Adapts a java.util.Enumeration into a lazy Kotlin Sequence through its iterator.
 */
package unnamed

import java.util.Enumeration

@Suppress("NOTHING_TO_INLINE")
private inline fun <T> Enumeration<T>.asSequence(): Sequence<T> = this.iterator().asSequence()
