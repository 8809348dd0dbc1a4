package com.dalritro.pipi.wallpaper.pet

import androidx.annotation.Keep
import com.dalritro.pipi.wallpaper.base.bean.BaseBean

/**
 * A desktop pet as the server lists it: its name and preview, and [downloadUrl], the zip of its four walking
 * animations (lottie files), which [unnamed.PetLoader] unpacks into the pet's folder.
 */
@Keep
class PetBean : BaseBean() {
    var id = 0
    var wallpaperName: String? = null
    var previewImage: String? = null
    var downloadUrl: String? = null
    var vipFeatures = 0

    override fun getExecId(): String = id.toString()

    override fun getExecVipFeatures(): Int = vipFeatures
}
