/*
 * A manually driven time source for tests: its reading is a nanosecond counter that starts at zero
 * and moves only when advanceBy is called. The nanosecond base class builds time marks from
 * read(). advanceBy adds a duration and throws IllegalStateException, leaving the reading
 * unchanged, whenever the sum would leave the Long range.
 */
package unnamed

import kotlin.time.AbstractLongTimeSource
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime

@SinceKotlin("1.3")
@ExperimentalTime
public class TestTimeSource : AbstractLongTimeSource(DurationUnit.NANOSECONDS) {

    private var readingNanos: Long = 0

    override fun read(): Long {
        return readingNanos
    }

    /** Advances the reading of the monotonic clock of this time source by specified [duration]. */
    public fun advanceBy(duration: Duration) {
        val deltaNanos = duration.toLong(unit)
        // toLong returns Long.MIN_VALUE or Long.MAX_VALUE when the duration saturates, for example
        // an infinite one, so exact long addition cannot be trusted then.
        val newAdvance = if (deltaNanos != Long.MIN_VALUE && deltaNanos != Long.MAX_VALUE) {
            val oldReading = readingNanos
            val newReading = oldReading + deltaNanos
            // Overflow can only occur when delta and the old reading share a sign and the sum's
            // sign flips; for example, Long.MAX_VALUE - 1 plus 2 wraps negative and throws.
            if ((deltaNanos xor oldReading) >= 0L && (oldReading xor newReading) < 0L) {
                throwOverflow(duration)
            }
            newReading
        } else {
            // Saturated values are added in double precision to detect overflow
            val deltaDouble = duration.toDouble(unit)
            val newReading = readingNanos + deltaDouble
            if (newReading > Long.MAX_VALUE.toDouble() || newReading < Long.MIN_VALUE.toDouble()) {
                throwOverflow(duration)
            }
            newReading.toLong()
        }
        readingNanos = newAdvance
    }

    private fun throwOverflow(duration: Duration): Nothing {
        throw IllegalStateException(
            "TestTimeSource will overflow if its reading ${readingNanos}ns is advanced by ${duration}.")
    }
}
