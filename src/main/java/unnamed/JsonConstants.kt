/*
 * Holds the constants that a JSON reader and writer share: token-class bytes, structural
 * characters, and hint texts attached to error messages. It also has two lookups that map a
 * character to its token class, or a code to its escape character, through CharMappings tables
 * behind a bounds check.
 */
package unnamed

internal object JsonConstants {
    const val NULL_LITERAL: String = "null"
    const val MAP_KEYS_HINT: String =
        "Use 'allowStructuredMapKeys = true' in 'Json {}' builder to convert such maps to [key1, value1, key2, value2,...] arrays."

    const val TC_OTHER: Byte = 0
    const val TC_BEGIN_OBJ: Byte = 1
    const val TC_STRING: Byte = 2
    const val TC_NULL: Byte = 3
    const val TC_END_LIST: Byte = 4
    const val TC_END_OBJ: Byte = 5
    const val TC_BEGIN_LIST: Byte = 6
    const val TC_BELL: Byte = 7
    const val TC_BACKSPACE: Byte = 8
    const val TC_WHITESPACE: Byte = 9
    const val TC_NEWLINE: Byte = 10
    const val TC_INVALID: Byte = 127.toByte()

    const val SPACE_CODE: Int = 32

    const val LENIENT_HINT: String =
        "Use 'isLenient = true' in 'Json {}` builder to accept non-compliant JSON."
    const val IGNORE_UNKNOWN_HINT: String =
        "Use 'ignoreUnknownKeys = true' in 'Json {}' builder to ignore unknown keys."
    const val SPECIAL_FLOAT_HINT: String =
        "It is possible to deserialize them using 'JsonBuilder.allowSpecialFloatingPointValues = true'"
    const val NULL_COERCE_HINT: String =
        "Use 'coerceInputValues = true' in 'Json {}` builder to coerce nulls to default values."

    /**
     * Codes at or above ASCII_LIMIT (0x7e, 126) skip the table and return TC_OTHER, so '~' (126)
     * and every non-ASCII character count as TC_OTHER.
     */
    fun charToToken(c: Char): Byte = if (c.code < ASCII_LIMIT) CharMappings.tokenClasses[c.code] else TC_OTHER

    /**
     * Codes at or above UNICODE_LIMIT (0x75, 117) return NUL_CHAR without indexing escapeChars, so
     * 'u' (117) itself maps to NUL_CHAR.
     */
    fun intToEscapeChar(c: Int): Char = if (c < UNICODE_LIMIT) CharMappings.escapeChars[c] else NUL_CHAR

    private const val ASCII_LIMIT: Int = 0x7e

    private const val UNICODE_LIMIT: Int = 0x75

    const val NUL_CHAR: Char = '\u0000'

    const val BACKSLASH: Char = '\\'
    const val UNICODE_MARK: Char = 'u'

    const val LBRACKET: Char = '['
    const val RBRACKET: Char = ']'
    const val LBRACE: Char = '{'
    const val RBRACE: Char = '}'
    const val COLON: Char = ':'
    const val COMMA: Char = ','
    const val QUOTE: Char = '\"'
}
