package com.dalritro.pipi.wallpaper.gravity.core3

import androidx.annotation.Keep
import com.dalritro.pipi.wallpaper.home.bean.GravityBean
import java.io.Serializable

/** The gravity list handed to [GravityPreviewActivity], with the item the user picked. */
@Keep
class GravityBeanList : Serializable {
    var listData: ArrayList<GravityBean>? = null
    var position: Int = 0
}
