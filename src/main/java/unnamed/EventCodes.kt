/*
 * Holds event identifiers as compile-time string constants, each equal to the digits in its own
 * name; blank lines only group them, and the object keeps no state.
 */
package unnamed

/**
 * 编号常量
 */
object EventCodes {

    /**
     * As const val, each value is copied into its use sites at compile time, so changing one means
     * recompiling the callers.
     */
    const val eventId1010176 = "1010176"
    const val eventId1010174 = "1010174"
    const val eventId1010178 = "1010178"
    const val eventId1010184 = "1010184"
    const val eventId1010187 = "1010187"

    const val eventId1010181 = "1010181"
    const val eventId1010183 = "1010183"
    const val eventId1010162 = "1010162"

    const val eventId1010189 = "1010189"
    const val eventId1010179 = "1010179"
    const val eventId1010177 = "1010177"

    const val eventId1010161 = "1010161"
    const val eventId1010188 = "1010188"
    const val eventId1010186 = "1010186"
    const val eventId1010185 = "1010185"
    const val eventId1010175 = "1010175"
    const val eventId1010190 = "1010190"

    const val eventId1010182 = "1010182"
}
