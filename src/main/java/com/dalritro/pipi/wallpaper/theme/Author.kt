/*
 * Serializable author record holding an optional avatar URL and a display name.
 */
package com.dalritro.pipi.wallpaper.theme

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class Author(
    val headUrl: String? = "",
    var name: String? = ""
): Serializable
