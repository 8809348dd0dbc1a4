package unnamed

import com.yao.guang.base.beans.UserInfo

/**
 * Receives the user of the SDK's account: [onUserInfo] with the user (or null when it could not be had),
 * [onProfile] with the profile a sign-in answers (code 0 on success, the message in its tag otherwise).
 */
interface UserInfoCallback {
    fun onUserInfo(info: UserInfo?) {}

    // the account manager's names: the user, or a failure (no user)
    fun onSuccess(info: UserInfo?) = onUserInfo(info)
    fun onFail(message: String?) = onUserInfo(null)

    fun onProfile(bo: Profile?) {}

    /** The secret key the bidding requests are signed with; none unless the listener gives one. */
    fun getSecretKey(): String? = null
}
