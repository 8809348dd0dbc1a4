package com.dalritro.pipi.wallpaper.theme.bean

import androidx.annotation.Keep
import java.io.Serializable

/**
 * A tab of the theme page: its title and the code its theme list is asked for by.
 */
@Keep
class ThemeTabBean : Serializable {
    var name: String? = ""
    var code: String? = ""
}
