package unnamed

/**
 * Posted on EventBus when the user logs in ([isLogin] true, with the [profile]) or out.
 */
class LogoutEvent(val profile: Profile? = null, val isLogin: Boolean = false) {
    val isLogout: Boolean get() = isLogin
}
