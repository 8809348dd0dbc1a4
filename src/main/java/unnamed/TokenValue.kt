/*
 * Wraps a text value behind a private constructor, so instances come only from the Factory
 * methods; each decodes a fixed short string through StringDecoder, except ofEmpty, which wraps an
 * empty string.
 */
package unnamed

class TokenValue private constructor(val text: String) {

    companion object Factory {

        fun ofFirst(): TokenValue {
            return TokenValue(StringDecoder.decode("HQ=="))
        }

        fun ofSecond(): TokenValue {
            return TokenValue(StringDecoder.decode("HA=="))
        }
        fun ofEmpty(): TokenValue {
            return TokenValue("")
        }

        fun ofThird(): TokenValue {
            return TokenValue(StringDecoder.decode("Hg=="))
        }
        fun ofFourth(): TokenValue {
            return TokenValue(StringDecoder.decode("Hw=="))
        }
        fun ofFifth(): TokenValue {
            return TokenValue(StringDecoder.decode("GQ=="))
        }
        fun ofSixth(): TokenValue {
            return TokenValue(StringDecoder.decode("GA=="))
        }
    }
}
