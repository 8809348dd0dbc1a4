package unnamed

/** Debug builds register here the conditions the app runs under: privacy accepted, terms agreed. */
object ConditionManager {

    interface ConditionCallback {
        fun isPrivacyAccepted(): Boolean

        fun isAgreed(): Boolean
    }

    private var callback: ConditionCallback? = null

    fun register(callback: ConditionCallback) {
        this.callback = callback
    }
}
