/*
 * Models an inclusive span of characters on a step-one progression, so start and endInclusive
 * simply mirror first and last.
 */
package unnamed

/**
 * A range of values of type `Char`.
 */
public class CharRange(start: Char, endInclusive: Char) : CharProgression(start, endInclusive, 1), Range<Char> {

    override val start: Char get() = first

    override val endInclusive: Char get() = last

    override fun contains(value: Char): Boolean = first <= value && value <= last

    override fun equals(other: Any?): Boolean {
        // All empty ranges compare equal whatever their bounds, e.g. 'b'..'a' equals EMPTY.
        return other is CharRange && (this.isEmpty() && other.isEmpty() ||
                              this.first == other.first && this.last == other.last)
    }

    override fun hashCode(): Int {
        // Every empty range hashes to -1, which keeps hashing consistent with equals.
        return if (isEmpty()) -1 else (31 * first.code + endInclusive.code)
    }

    override fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"

    companion object {
        /** An empty range of values of type Char. */
        public val EMPTY: CharRange = CharRange(1.toChar(), 0.toChar())
    }
}
