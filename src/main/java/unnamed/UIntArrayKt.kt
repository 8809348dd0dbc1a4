package unnamed

/**
 * Creates a new unsigned array with the specified [size], where each element is calculated by calling the specified
 * [init] function.
 *
 * The function [init] is called for each array element sequentially starting from the first one.
 * It should return the value of an unsigned int element given its index.
 */
@ExperimentalUnsignedTypes
@SinceKotlin("1.3")
@Suppress("NOTHING_TO_INLINE")
private inline fun createUIntArray(size: Int, init: (Int) -> UInt): UIntArray {
    return UIntArray(size) { index -> init(index) }
}


/**
 * Returns an array containing the specified unsigned int numbers.
 */
@ExperimentalUnsignedTypes
@SinceKotlin("1.3")
@Suppress("NOTHING_TO_INLINE")
private inline fun uintArrayOf(vararg elements: UInt): UIntArray = elements
