/*
 * Iterates unsigned values from first to last by a signed step; the step becomes a ULong, so a
 * negative step subtracts by wraparound.
 */
package unnamed

import java.util.NoSuchElementException

@SinceKotlin("1.3")
internal class LongProgressionIterator(first: ULong, last: ULong, step: Long) : Iterator<ULong> {
    private val end = last
    private var hasNextValue = if (step > 0) first <= last else first >= last
    private val step = step.toULong()
    private var nextValue = if (hasNextValue) first else last

    override fun hasNext(): Boolean = hasNextValue

    /**
     * Stops only on reaching end exactly, giving 5, 3, 1 for first 5, last 1, step -2.
     */
    override fun next(): ULong {
        val value = nextValue
        if (value == end) {
            if (!hasNextValue) throw NoSuchElementException()
            hasNextValue = false
        }
        else {
            nextValue = nextValue + step
        }

        return value
    }
}
