@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.internal.InlineOnly

public fun checkStep(
    valid: Boolean,
    step: Number,
) {
    require(valid) {
        "Step must be positive, was: $step."
    }
}

/**
 * Creates a range of `Float` values from this value to [that].
 */
@SinceKotlin("1.1")
public operator fun Float.rangeTo(that: Float): FloatingPointRange<Float> = FloatClosedRange(this, that)

/**
 * Creates a range of `Double` values from this value to [that].
 */
@SinceKotlin("1.1")
public operator fun Double.rangeTo(that: Double): FloatingPointRange<Double> = DoubleClosedRange(this, that)


/**
 * Checks if the range contains the specified element.
 */
@SinceKotlin("1.3")
@InlineOnly
public inline operator fun <T : Comparable<T>, R> R.contains(element: T?): Boolean where R : Iterable<T>, R : Range<T> {
    return element != null && contains(element)
}

/**
 * Creates a range from this [Comparable] value to the specified [that] value.
 */
public operator fun <T : Comparable<T>> T.rangeTo(that: T): Range<T> = ComparableRange(this, that)
