/*
 * Private inline shorthands that compile a String into a Regex with no options, a set of options
 * or a single option.
 */
package unnamed

@Suppress("NOTHING_TO_INLINE")
private inline fun String.toRegex(): Regex {
    return Regex(this)
}

@Suppress("NOTHING_TO_INLINE")
private inline fun String.toRegex(options: Set<RegexOption>): Regex {
    return Regex(this, options)
}

@Suppress("NOTHING_TO_INLINE")
private inline fun String.toRegex(option: RegexOption): Regex {
    return Regex(this, option)
}
