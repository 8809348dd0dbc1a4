/*
 * Shows a centered red-package popup as wide as the screen. On creation it logs an event, fills
 * the amount and description text, and wires three buttons. Open logs an event and switches to the
 * opened layout. Use logs an event, clears call2CloseDialog and dismisses; close logs an event and
 * dismisses. onDismiss calls callback.close() only while call2CloseDialog is still true, so only
 * the use path, or a caller that cleared the flag through setCall2CloseDialog, keeps close() from
 * firing.
 */
package com.dalritro.pipi.wallpaper.detail.elment

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.main.bean.RedPackage
import unnamed.EventTracker
import unnamed.StringDecoder

class RedPackageDialog(
    var mContext: Context,
    var callback: Callback2? = null,
    var redPackage: RedPackage?
) : BaseCenterPopupView(mContext) {
    override fun getImplLayoutId(): Int {
        return R.layout.layout_dialog_red_package
    }

    /**
     * Both the max width and the popup width return the screen width, so the popup spans the full
     * screen horizontally.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    override fun getPopupWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    /**
     * Read in onDismiss to decide whether callback.close() fires. It starts true, so any dismissal
     * reports close unless the flag is cleared first.
     */
    private var call2CloseDialog:Boolean = true

    override fun onCreate() {
        super.onCreate()
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                actionType = StringDecoder.decode("")
            )
        )
        // A null redPackage or null amount shows empty text rather than the word null; the
        // description below follows the same rule.
        findViewById<TextView>(R.id.tvPrice).let { tvJinbi -> tvJinbi.text = redPackage?.amount ?: "" }
        findViewById<TextView>(R.id.tvHint).let {
            it.text = redPackage?.redPackageDes ?: ""
        }
        findViewById<LottieAnimationView>(R.id.imgOpen).setOnClickListener {
            onOpenClicked()
        }

        findViewById<LottieAnimationView>(R.id.tvUse).setOnClickListener {
            onUseClicked()
        }
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            onCloseClicked()
        }
    }

    private fun onOpenClicked() {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        showOpenedState()
    }

    /**
     * Hides the closed-state title, open animation and hint, then shows the opened title, price
     * row and use button and swaps the root background. Nothing switches back, so the dialog stays
     * in the opened state until dismissed.
     */
    private fun showOpenedState() {
        findViewById<ImageView>(R.id.imgCloseStateTitle).visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.imgOpen).visibility = View.GONE
        findViewById<TextView>(R.id.tvHint).visibility = View.GONE
        findViewById<TextView>(R.id.tvOpenStateTitle).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llPrice).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.tvUse).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlRootView).setBackgroundResource(R.mipmap.open_state_red_package)
    }

    private fun onUseClicked() {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        // Must be cleared before dismiss(), because onDismiss reads it; that keeps close() from
        // firing after the user chose use.
        call2CloseDialog = false
        dismiss()
    }

    private fun onCloseClicked() {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        dismiss()
    }

    fun isCall2CloseDialog(): Boolean {
        return call2CloseDialog
    }

    fun setCall2CloseDialog(value: Boolean) {
        call2CloseDialog = value
    }

    override fun onDismiss() {
        super.onDismiss()
        // For example, tapping use sets the flag to false, so close() is skipped; tapping close
        // leaves it true, so close() runs once.
        if (call2CloseDialog) {
            callback?.close()
        }
    }

    /**
     * This dialog calls only close(), from onDismiss.
     */
    interface Callback2 {
        fun onCancel()

        fun onConfirm()

        fun close()
    }
}
