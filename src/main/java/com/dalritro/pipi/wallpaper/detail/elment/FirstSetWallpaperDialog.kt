/*
 * Shows a centered hint popup with a close icon and a confirm text. Both dismiss the popup, and
 * only confirm then runs the optional listener, which callers attach through the chaining setter
 * before showing.
 */
package com.dalritro.pipi.wallpaper.detail.elment

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView

class FirstSetWallpaperDialog(mContext: Context) : BaseCenterPopupView(mContext) {

    var clickListener: ClickListener? = null

    override fun onCreate() {
        super.onCreate()

        findViewById<ImageView>(R.id.imgFirstSetWallPaperClose).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvFirstSetWallPaperSure).setOnClickListener {
            // The listener runs after dismiss has been called. With no listener set, confirm
            // behaves like close.
            dismiss()
            clickListener?.invoke()
        }
    }

    fun withClickListener(listener: ClickListener): FirstSetWallpaperDialog {
        clickListener = listener
        return this
    }

    fun interface ClickListener {
        operator fun invoke()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_dialog_first_set_wallpaper_hint
    }
}
