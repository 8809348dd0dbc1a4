package com.dalritro.pipi.wallpaper.home.bean

import androidx.annotation.Keep

/**
 * Tags the server inserts into the home list (kept as the server sends them).
 */
@Keep
class HomeInsertTagBean
