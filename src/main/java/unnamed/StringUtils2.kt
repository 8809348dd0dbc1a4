package unnamed

object StringUtils2 {
    @JvmStatic
    fun contains(text: CharSequence?, part: CharSequence): Boolean = text?.contains(part) == true

    @JvmStatic
    @JvmOverloads
    fun startsWith(text: String?, prefix: String, ignoreCase: Boolean = false): Boolean =
        text?.startsWith(prefix, ignoreCase) == true

    @JvmStatic
    fun isUrl(text: String?, prefix: String): Boolean = startsWith(text, prefix)

    @JvmStatic
    fun isSameText(a: String?, b: String?, ignoreCase: Boolean): Boolean = a.equals(b, ignoreCase)

    /** [text] with every [oldValue] replaced by [newValue], to make a file name of it. */
    @JvmStatic
    fun toFileName(text: String, oldValue: String, newValue: String): String = text.replace(oldValue, newValue)
}
