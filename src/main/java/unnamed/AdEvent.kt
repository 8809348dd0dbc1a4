package unnamed

/** Posted (sticky) on EventBus when an interstitial ad of [getAdKey] changes state ([getStatus]). */
class AdEvent(private val adKey: String, private val status: Int) {
    fun getAdKey(): String = adKey

    fun getStatus(): Int = status
}
