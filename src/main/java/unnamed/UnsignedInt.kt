/*
 * Holds an unsigned 32-bit number as the raw bits of a signed Int in an inline value class.
 * Addition, subtraction, multiplication, increment and bitwise operations use plain Int
 * operations, because two's-complement results wrap modulo 2^32 exactly as unsigned ones do.
 * Comparison, division and remainder depend on sign, so they go through the unsigned IntMath
 * helpers. Operations with a ULong operand first widen this value with zero-extension and return a
 * ULong.
 */
package unnamed

import kotlin.ExperimentalUnsignedTypes
import kotlin.SinceKotlin
import kotlin.WasExperimental
import kotlin.jvm.JvmInline

/**
 * A 32-bit unsigned integer value stored in a signed [Int].
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
@JvmInline
value class UnsignedInt @PublishedApi internal constructor(
    @PublishedApi internal val value: Int
) : Comparable<UnsignedInt> {

    /**
     * UByte.toInt zero-extends, so both sides compare as unsigned. For example, value -1
     * (4294967295) against 200u gives a positive result.
     */
    operator fun compareTo(other: UByte): Int = IntMath.compareUnsigned(value, other.toInt())

    operator fun compareTo(other: UShort): Int = IntMath.compareUnsigned(value, other.toInt())

    operator fun compareTo(other: ULong): Int = IntMath.compareUnsignedLong(toULong(), other)

    /**
     * Wraps at the ends: MAX (value -1) plus one gives 0, and dec on 0 gives value -1, which reads
     * as 4294967295.
     */
    operator fun inc(): UnsignedInt = UnsignedInt(value + 1)

    operator fun dec(): UnsignedInt = UnsignedInt(value - 1)

    operator fun plus(other: UByte): UnsignedInt = UnsignedInt(value + other.toInt())

    operator fun plus(other: UShort): UnsignedInt = UnsignedInt(value + other.toInt())

    /**
     * Adding 0xFFFFFFFF and 2 overflows the Int to 1, which is the correct unsigned result modulo
     * 2^32.
     */
    operator fun plus(other: UnsignedInt): UnsignedInt = UnsignedInt(value + other.value)

    /**
     * Widening to ULong first means the sum cannot wrap at 32 bits.
     */
    operator fun plus(other: ULong): ULong = toULong() + other

    operator fun minus(other: UByte): UnsignedInt = UnsignedInt(value - other.toInt())

    operator fun minus(other: UShort): UnsignedInt = UnsignedInt(value - other.toInt())

    /**
     * 1 minus 2 stores -1, which reads as 4294967295.
     */
    operator fun minus(other: UnsignedInt): UnsignedInt = UnsignedInt(value - other.value)

    operator fun minus(other: ULong): ULong = toULong() - other

    operator fun times(other: UByte): UnsignedInt = UnsignedInt(value * other.toInt())

    operator fun times(other: UShort): UnsignedInt = UnsignedInt(value * other.toInt())

    /**
     * The low 32 bits of a product are the same for signed and unsigned operands, so Int
     * multiplication is enough.
     */
    operator fun times(other: UnsignedInt): UnsignedInt = UnsignedInt(value * other.value)

    operator fun times(other: ULong): ULong = toULong() * other

    /**
     * Signed division would be wrong here: 4294967294 (value -2) divided by 2 would give -1 rather
     * than 2147483647.
     */
    operator fun div(other: UByte): UnsignedInt = UnsignedInt(IntMath.divideUnsigned(value, other.toInt()))

    operator fun div(other: UShort): UnsignedInt = UnsignedInt(IntMath.divideUnsigned(value, other.toInt()))

    operator fun div(other: UnsignedInt): UnsignedInt = UnsignedInt(IntMath.divideUnsigned(value, other.value))

    operator fun div(other: ULong): ULong = IntMath.divideUnsignedLong(toULong(), other)

    operator fun rem(other: UByte): UnsignedInt = UnsignedInt(IntMath.remainderUnsigned(value, other.toInt()))

    operator fun rem(other: UShort): UnsignedInt = UnsignedInt(IntMath.remainderUnsigned(value, other.toInt()))

    operator fun rem(other: UnsignedInt): UnsignedInt = UnsignedInt(IntMath.remainderUnsigned(value, other.value))

    operator fun rem(other: ULong): ULong = IntMath.remainderUnsignedLong(toULong(), other)

    /**
     * Unsigned values are never negative, so floor division equals truncating division and
     * floorDiv matches div.
     */
    fun floorDiv(other: UByte): UnsignedInt = UnsignedInt(IntMath.divideUnsigned(value, other.toInt()))

    fun floorDiv(other: UShort): UnsignedInt = UnsignedInt(IntMath.divideUnsigned(value, other.toInt()))

    fun floorDiv(other: UnsignedInt): UnsignedInt = UnsignedInt(IntMath.divideUnsigned(value, other.value))

    fun floorDiv(other: ULong): ULong = IntMath.divideUnsignedLong(toULong(), other)

    /**
     * The remainder is smaller than a divisor of at most 255, so narrowing it to UByte loses
     * nothing.
     */
    fun mod(other: UByte): UByte = IntMath.remainderUnsigned(value, other.toInt()).toUByte()

    fun mod(other: UShort): UShort = IntMath.remainderUnsigned(value, other.toInt()).toUShort()

    fun mod(other: UnsignedInt): UnsignedInt = UnsignedInt(IntMath.remainderUnsigned(value, other.value))

    fun mod(other: ULong): ULong = IntMath.remainderUnsignedLong(toULong(), other)

    infix fun and(other: UnsignedInt): UnsignedInt = UnsignedInt(value and other.value)

    infix fun or(other: UnsignedInt): UnsignedInt = UnsignedInt(value or other.value)

    infix fun xor(other: UnsignedInt): UnsignedInt = UnsignedInt(value xor other.value)

    fun inv(): UnsignedInt = UnsignedInt(value.inv())

    /**
     * As with Int shifts, only the low five bits of bitCount are used, so shifting by 32 leaves
     * the value unchanged.
     */
    infix fun shl(bitCount: Int): UnsignedInt = UnsignedInt(value shl bitCount)

    /**
     * ushr shifts in zeros, so 0x80000000 shr 31 gives 1 rather than -1.
     */
    infix fun shr(bitCount: Int): UnsignedInt = UnsignedInt(value ushr bitCount)

    /**
     * Builds the standard UIntRange from UInt values with the same bits as both ends.
     */
    operator fun rangeTo(other: UnsignedInt): UIntRange = UIntRange(value.toUInt(), other.value.toUInt())

    override operator fun compareTo(other: UnsignedInt): Int = IntMath.compareUnsigned(value, other.value)

    fun toByte(): Byte = value.toByte()

    fun toShort(): Short = value.toShort()

    /**
     * Returns the raw bits, so values above Int.MAX_VALUE come back negative: 3000000000 gives
     * -1294967296.
     */
    fun toInt(): Int = value

    // Zero-extends the stored bits
    fun toLong(): Long = value.toLong() and 0xFFFFFFFFL

    fun toUByte(): UByte = value.toUByte()

    fun toUShort(): UShort = value.toUShort()

    /**
     * Returns this UnsignedInt itself, not a kotlin UInt.
     */
    fun toUInt(): UnsignedInt = this

    /**
     * The mask stops sign-extension: value -1 becomes 4294967295 instead of 2^64-1.
     */
    fun toULong(): ULong = (value.toLong() and 0xFFFFFFFFL).toULong()

    fun toFloat(): Float = IntMath.toDouble(value).toFloat()

    fun toDouble(): Double = IntMath.toDouble(value)

    /**
     * Goes through the zero-extended Long, so value -1 prints as 4294967295.
     */
    override fun toString(): String = toLong().toString()

    /**
     * These constants are typed as the standard UInt and Int, not as UnsignedInt.
     */
    companion object {
        /**
         * A constant holding the minimum value an instance of UnsignedInt can have.
         */
        public const val MIN_VALUE: UInt = 0u

        /**
         * A constant holding the maximum value an instance of UnsignedInt can have.
         */
        public const val MAX_VALUE: UInt = UInt.MAX_VALUE

        /**
         * The number of bytes used to represent an instance of UnsignedInt in a binary form.
         */
        public const val SIZE_BYTES: Int = Int.SIZE_BYTES

        /**
         * The number of bits used to represent an instance of UnsignedInt in a binary form.
         */
        public const val SIZE_BITS: Int = Int.SIZE_BITS
    }
}
