package com.dalritro.pipi.wallpaper.avatar

import androidx.annotation.Keep
import com.dalritro.pipi.wallpaper.base.bean.BaseBean

/**
 * A profile picture (avatar) as the server lists it; [previewImage] is the picture that is shown and saved.
 */
@Keep
class AvatarBean : BaseBean() {
    var id: String = ""
    var previewImage: String? = ""
    var vipFeatures: Int = 0

    override fun getExecId(): String = id

    override fun getExecVipFeatures(): Int = vipFeatures
}
