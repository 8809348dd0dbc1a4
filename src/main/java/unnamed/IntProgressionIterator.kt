/*
 * Iterates UnsignedInt values from first toward last by step, and ends exactly on last.
 */
package unnamed

import java.util.NoSuchElementException

import kotlin.SinceKotlin

/**
 * 按步长遍历无符号整数区间的迭代器
 */
@SinceKotlin("1.3")
class IntProgressionIterator(first: UnsignedInt, last: UnsignedInt, step: Int) : Iterator<UnsignedInt> {
    private val finalElement = last
    /**
     * The iterator is empty when the step points away from last, for example first 5, last 2, step
     * 1.
     */
    private var hasNext = if (step > 0) first <= last else first >= last
    private val step = UnsignedInt(step)
    private var next = if (hasNext) first else last

    override fun hasNext(): Boolean = hasNext

    override fun next(): UnsignedInt {
        return nextInt()
    }

    fun nextInt(): UnsignedInt {
        val value = next
        // Iteration stops only when the value equals last. With first 1, last 7 and step 3 it
        // yields 1, 4 and 7, and a further call throws.
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}
