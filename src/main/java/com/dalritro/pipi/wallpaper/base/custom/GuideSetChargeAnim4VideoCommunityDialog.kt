/*
 * Shows a full-screen guide that animates a finger image with charge_detail_guide. Tapping the
 * content dismisses it, tapping ivCharge calls onChargeClicked and then dismisses, and otherwise
 * it closes itself after 3000 ms.
 */
package com.dalritro.pipi.wallpaper.base.custom

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFullScreenPopupView

class GuideSetChargeAnim4VideoCommunityDialog (context: Context,var callback: ChargeCallback? = null) : BaseFullScreenPopupView(context) {

    var mContext: Context = context;
    override fun getImplLayoutId(): Int {
        return R.layout.guide_set_charge_anim_for_video_community;
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.imgChargeGuideFinger)?.visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(
            mContext,
            R.anim.charge_detail_guide
        )
        findViewById<ImageView>(R.id.imgChargeGuideFinger).startAnimation(animation)
        popupContentView.setOnClickListener {
            dismiss()

        }
        popupContentView.findViewById<ImageView>(R.id.ivCharge).setOnClickListener {
            callback?.onChargeClicked()
            dismiss()
        }
        // Checking isShow() inside the delayed action keeps the timer from dismissing again when a
        // tap has already closed the popup within those 3 seconds.
        findViewById<ImageView>(R.id.imgChargeGuideFinger)?.postDelayed({
            if (isShow()){
                dismiss()
            }
        },3000)
    }

    interface ChargeCallback{
        fun onChargeClicked()

        fun onGuideStep(step :Int)
    }
}
