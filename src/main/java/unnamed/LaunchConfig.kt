package unnamed

/**
 * Whether the launcher's end is taken as the app's end ([ForegroundAdTracker] then tells
 * [UserSessionManager.notifyAppTerminated]): once the user has signed the consent.
 */
class LaunchConfig private constructor() {

    fun isEnabled(): Boolean = SessionManager.isSigned()

    companion object {
        private val instance = LaunchConfig()

        @JvmStatic
        fun getInstance(): LaunchConfig = instance
    }
}
