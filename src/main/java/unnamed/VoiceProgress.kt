/*
 * Immutable progress record for one voice id; error defaults to false.
 */
package unnamed

data class VoiceProgress constructor(

    val voiceId: String,
    val progress: Int,
    val error: Boolean = false
)
