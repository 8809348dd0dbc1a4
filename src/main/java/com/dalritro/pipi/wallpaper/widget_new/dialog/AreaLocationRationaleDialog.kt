/*
 * A centered popup with two controls, each of which sends one integer to the caller's callback and
 * then closes the popup. The callback runs before dismiss, so the caller gets the choice while the
 * popup is still showing.
 */
package com.dalritro.pipi.wallpaper.widget_new.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import unnamed.Callback2

/**
 * Explains why the location permission is needed; reports 0 on close and 1 on open.
 */
@SuppressLint("ViewConstructor")
class AreaLocationRationaleDialog(context: Context, resultCallback: Callback2<Int>) :
    BaseCenterPopupView(context) {

    override fun getImplLayoutId() = R.layout.dialog_widget_area_location_rationale

    private val resultCallback: Callback2<Int>

    init {
        this.resultCallback = resultCallback
    }

    override fun onCreate() {
        super.onCreate()

        // Listeners are attached in onCreate, so both ids must exist in the layout returned by
        // getImplLayoutId.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            resultCallback.call(0)
            dismiss()
        }
        findViewById<TextView>(R.id.tvOpen).setOnClickListener {
            resultCallback.call(1)
            dismiss()
        }
    }
}
