package com.dalritro.pipi.wallpaper.vip.dialog

import android.app.Activity
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.detail.elment.OpenVipDialog
import unnamed.BeanCallback

/**
 * The open-VIP offer that the VIP/ad gate shows: the VIP product dialog ([OpenVipDialog]) for the
 * content in the gate's [EventHelper]; how it closed goes to the callback.
 */
class NewOpenVipDialog private constructor() {

    class Builder(private val activity: Activity) {

        private var helper: EventHelper? = null

        private var callback: (Int) -> Unit = {}

        fun setHelper(helper: EventHelper): Builder {
            this.helper = helper
            return this
        }

        fun setCallback(callback: (Int) -> Unit): Builder {
            this.callback = callback
            return this
        }

        fun build(): OpenVipDialog = OpenVipDialog(activity, object : BeanCallback<Int, Int> {
            override fun onSuccess(t: Int) = callback(t)
            override fun onFailure(t: Int) = callback(t)
        }, helper)
    }
}
