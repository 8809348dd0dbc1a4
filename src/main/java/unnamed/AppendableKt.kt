@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.ExperimentalStdlibApi
import kotlin.SinceKotlin
import kotlin.WasExperimental

/**
 * Appends all arguments to this Appendable and returns it:
 * ```
 * val builder = StringBuilder()
 * builder.appendAll("Hello", " ", "World!")
 * ```
 */
public fun <T: Appendable> T.appendAll(vararg value: CharSequence): T {
    for (chars in value) {
        append(chars)
    }
    return this
}


/**
 * Appends a character sequence to the associated output and then adds a line feed.
 *
 * The exact effect of calling this function is as follows:
 * ```
 * appendLine("foo") == append("foo").appendLine()
 * ```
 */
@kotlin.internal.InlineOnly
@SinceKotlin("1.4")
public inline fun Appendable.appendLine(value: CharSequence?): Appendable {
    return append(value).appendLine()
}


/**
 * Appends a subsequence of the specified character sequence to this Appendable.
 *
 * The exact effect of calling this function is as follows:
 * ```
 * appendRange(csq, startIndex, endIndex) == append(csq.substring(startIndex, endIndex))
 * ```
 *
 * @param value the character sequence from which a subsequence will be appended.
 * @param startIndex the beginning (inclusive) of the subsequence to append.
 * @param endIndex the end (exclusive) of the subsequence to append.
 */
@SinceKotlin("1.4")
@WasExperimental(ExperimentalStdlibApi::class)
public fun <T: Appendable> T.appendRange(value: CharSequence, startIndex: Int, endIndex: Int): T =
    append(value, startIndex, endIndex) as T


/**
 * Appends the character [c] followed by a line feed to this Appendable.
 *
 * The exact effect of calling this function is as follows:
 * ```
 * appendLine('a') == append('a').appendLine()
 * ```
 */
@kotlin.internal.InlineOnly
@SinceKotlin("1.4")
public inline fun Appendable.appendLine(c: Char): Appendable =
    append(c).appendLine()


/**
 * Appends a line feed ('\n') to this Appendable.
 */
@kotlin.internal.InlineOnly
@SinceKotlin("1.4")
public inline fun Appendable.appendLine(): Appendable =
    append('\n')


/**
 * Appends [value] to this Appendable.
 *
 * If [transform] is given, its result is appended; otherwise null values and
 * character sequences are appended as they are, characters as single chars,
 * and anything else as its string form.
 *
 * @param value the element to append.
 * @param transform a function that returns the CharSequence
 * representation of an object of type T that will be appended to the `Appendable`
 */
internal fun <T> Appendable.appendElement(value: T, transform: ((T) -> CharSequence)?) {
    when {
        transform != null -> append(transform(value))
        value is CharSequence? -> append(value)
        value is Char -> append(value)
        else -> append(value.toString())
    }
}
