package unnamed

/**
 * String tests of the analytics code.
 */
object StringUtils {

    /** Whether [pattern] (a regular expression) is found in [text]. */
    fun matchText(text: String, pattern: String): Boolean =
        Regex(pattern).containsMatchIn(text)
}
