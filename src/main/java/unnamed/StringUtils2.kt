package unnamed

object StringUtils2 {
    @JvmStatic
    fun contains(text: CharSequence?, part: CharSequence): Boolean = text?.contains(part) == true

    @JvmStatic
    fun startsWith(text: String?, prefix: String, ignoreCase: Boolean): Boolean =
        text?.startsWith(prefix, ignoreCase) == true

    @JvmStatic
    fun isSameText(a: String?, b: String?, ignoreCase: Boolean): Boolean = a.equals(b, ignoreCase)
}
