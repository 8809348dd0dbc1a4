package unnamed

/** The filing number shown at the foot of the mine page: the channel's own, or the app's general one. */
object CaseNumberProvider {
    fun getCaseNumber(): String = StringDecoder.decode("")

    fun getFallbackCaseNumber(): String = StringDecoder.decode("")
}
