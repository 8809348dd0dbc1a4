package unnamed

/**
 * Posted on EventBus when the user logs in ([isLogin] true, with the [profile]) or out.
 */
class LogoutEvent(val profile: Profile? = null, val isLogin: Boolean = false) {

    // The names the screens read the same members by.
    val isLoggedIn: Boolean
        @JvmName("loggedIn") get() = isLogin
    val isLogout: Boolean
        get() = isLogin

    fun isLoggedIn(): Boolean = isLogin

    @JvmName("profileOf")
    fun getProfile(): Profile? = profile
}
