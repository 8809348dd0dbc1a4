/*
 * A centered popup that shows the theme setup tutorial layout; the close icon only dismisses it,
 * while the confirm button dismisses it and then calls CourseDialogHelper.show with the stored
 * context.
 */
package com.dalritro.pipi.wallpaper.theme.tutoria

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import unnamed.CourseDialogHelper

/**
 * Theme setup tutorial dialog
 */
@SuppressLint("ViewConstructor")
class ThemeSetupTutorialDialog(context: Context) : BaseCenterPopupView(
    context
){

    /**
     * Held so the confirm handler can still pass a context on after the dialog has dismissed.
     */
    var mContext = context

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
            CourseDialogHelper.show(mContext)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_theme_setup_tutorial
    }
}
