/*
 * Callback that receives the new UserInfoBean when user info changes.
 */
package unnamed

import com.dalritro.pipi.wallpaper.home.bean.UserInfoBean

interface UserInfoListener : BaseCallback {
    fun onUserInfoChanged(info : UserInfoBean)
}
