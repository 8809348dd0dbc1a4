/*
 * Adds Iterator extensions that drain elements into a callback or wrap them with indexes. The
 * suppressions allow internal standard-library members to be used.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

public fun <T> Iterator<T>.forEach(operation: (T) -> UnitType): Unit {
    // Consumes the iterator, so only the elements not yet read reach the callback.
    while (hasNext()) operation(next())
}

public fun <T> Iterator<T>.withIndex(): Iterator<IndexedValue<T>> = IndexingIterator(this)

/**
 * Lets an Iterator be used directly in a for loop within this file.
 */
@Suppress("NOTHING_TO_INLINE")
private inline operator fun <T> Iterator<T>.iterator(): Iterator<T> = this
