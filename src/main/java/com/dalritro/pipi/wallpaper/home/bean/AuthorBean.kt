package com.dalritro.pipi.wallpaper.home.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Author of a wallpaper, as the server sends it.
 */
@Keep
class AuthorBean : Serializable {
    var name: String? = null
    var headUrl: String? = null
}
