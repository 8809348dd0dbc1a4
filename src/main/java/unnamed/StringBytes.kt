/*
 * Concatenates strings into one byte array, one byte per character, exposed to Java under the
 * class name StringBytes.
 */
@file:JvmName("StringBytes")

package unnamed

fun joinToBytes(strings: Array<String>): ByteArray {
    val totalLength = strings.sumOf { it.length }
    val bytes = ByteArray(totalLength)
    var byteIndex = 0
    for (str in strings) {
        for (char in str) {
            // toByte keeps only the low 8 bits of each char code: "ab" and "c" give 97, 98, 99,
            // while a code above 255 loses its high bits.
            bytes[byteIndex++] = char.code.toByte()
        }
    }
    return bytes
}
