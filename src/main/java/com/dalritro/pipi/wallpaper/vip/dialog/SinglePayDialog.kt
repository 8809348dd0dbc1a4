package com.dalritro.pipi.wallpaper.vip.dialog

import android.app.Activity
import android.view.View
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.base.EventHelper
import unnamed.BeanCallback
import unnamed.DialogBuilder

/**
 * The VIP/ad gate's offer for VIP content the user may buy on its own: pay for this item alone
 * ([SinglePayConfirmDialog]), or go to the open-VIP offer instead ([setCallback]). Closing it
 * leaves the content locked.
 */
class SinglePayDialog(
    private val activity: Activity,
    private val scene: Scene,
    private val helper: EventHelper,
    private val callBackListener: BeanCallback<Int, Int>
) : BaseCenterPopupView(activity) {

    /** What is offered for single payment. */
    enum class Scene {
        WALLPAPER
    }

    private var openVipCallback: (() -> Unit)? = null
    private var handedOn = false

    /** Called when the user turns to the open-VIP offer instead. */
    fun setCallback(callback: () -> Unit) {
        openVipCallback = callback
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_single_pay

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.imgClose).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tvSinglePay).setOnClickListener {
            handedOn = true
            dismiss()
            DialogBuilder.Builder(activity)
                .asCustom(SinglePayConfirmDialog(activity, scene, helper, callBackListener))
                .show()
        }
        findViewById<View>(R.id.tvOpenVip).setOnClickListener {
            handedOn = true
            dismiss()
            openVipCallback?.invoke()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        if (!handedOn) callBackListener.onFailure(0)
    }
}
