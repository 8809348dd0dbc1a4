/*
 * TabLayout subclass whose three constructors each call applyReflectiveOverride after super, so
 * the value is in place as soon as construction ends.
 */
package com.dalritro.pipi.wallpaper.home.elment

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import com.google.android.material.tabs.TabLayout
import unnamed.StringDecoder

class MinAbleTabLayout : TabLayout {
    constructor(context: Context) : super(context) {
        applyReflectiveOverride()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        applyReflectiveOverride()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        @AttrRes defStyleAttr: Int
    ) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        applyReflectiveOverride()
    }

    /**
     * Looks up a declared TabLayout field by the name StringDecoder.decode returns and writes 10
     * into it on this instance. Any failure is printed, and TabLayout keeps its own value.
     */
    private fun applyReflectiveOverride() {
        try {
            val m = TabLayout::class.java.getDeclaredField(StringDecoder.decode(""))
            m.isAccessible = true
            m[this] = 10 // this is where you override the reflected value
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
