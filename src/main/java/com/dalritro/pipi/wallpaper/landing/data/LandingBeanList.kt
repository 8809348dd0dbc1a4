/*
 * Serializable holder that pairs a nullable list of LandingBean items with an Int position, which
 * starts at 0; @Keep protects it from code shrinking.
 */
package com.dalritro.pipi.wallpaper.landing.data

import androidx.annotation.Keep
import com.dalritro.pipi.wallpaper.home.bean.LandingBean
import java.io.Serializable

@Keep
class LandingBeanList : Serializable {

    var listData: ArrayList<LandingBean>? = null

    var position: Int = 0

}
