/*
 * Replaces every character that is neither a Unicode letter nor a digit with an underscore, so
 * "a-b c" becomes "a_b_c".
 */
package unnamed

import kotlin.jvm.JvmStatic
import kotlin.text.Regex

object NameSanitizer {
    private val invalidCharRegex = Regex("[^\\p{L}\\p{Digit}]")

    @JvmStatic
    fun sanitize(name: String): String {
        return name.replace(invalidCharRegex, "_")
    }
}
