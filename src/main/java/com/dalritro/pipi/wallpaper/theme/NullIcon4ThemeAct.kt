package com.dalritro.pipi.wallpaper.theme

import android.app.Activity
import android.os.Bundle
import com.dalritro.pipi.wallpaper.R

/**
 * The activity a theme's app-icon shortcuts are published under ([android.content.pm.ShortcutInfo.Builder.setActivity]):
 * it has no icon of its own, shows nothing and closes at once when started.
 */
class NullIcon4ThemeAct : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_null_icon)
        finish()
    }
}
