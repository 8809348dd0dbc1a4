/*
 * Bottom popup that lets the user pick sound on or off and a single or multiple wallpaper mode
 * before setting them. The two choices live in the voice and mode fields. Within this class,
 * updateVoiceUi and updateModeUi write those fields, and each also restyles the matching pair of
 * options, so the highlight and the field change together. onCreate paints the starting state from
 * the fields and then binds the clicks. tvSet saves the sound choice to WallPaperModuleHelper and
 * hands voice and mode to callBack. Each option click and each appearance of the popup are also
 * reported through EventTracker.
 */
package com.dalritro.pipi.wallpaper.detail.elment

import android.content.Context
import android.view.View
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import kotlinx.android.synthetic.main.dialog_set_multi_wallaper.view.*
import unnamed.EventTracker
import unnamed.StringDecoder

/**
 *
 * desc   : 设置多动态壁纸弹窗
 */
class SetMultiWallpaperDialog(
        mContext: Context, 
        var callBack: (Boolean, Int)->Unit
    ) : BaseBottomPopupView(mContext) {

    // 1 = single wallpaper, 2 = multiple wallpapers
    var mode = 1
    /**
     * Starts as the inverse of the stored switch: if WallPaperModuleHelper.isSwitchOn() returns
     * true, the dialog opens with sound off selected.
     */
    var voice = !WallPaperModuleHelper.isSwitchOn()

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onVoiceYesClick(v: View) {
        EventTracker.onEvent(
            StringDecoder.decode(""),
            EventTracker.buildEventParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        // Besides restyling the two sound options, this stores the choice in voice, which
        // onSetClick later reads.
        updateVoiceUi(true)
    }

    private fun onVoiceNoClick(v: View) {
        EventTracker.onEvent(
            StringDecoder.decode(""),
            EventTracker.buildEventParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        updateVoiceUi(false)
    }

    private fun onSingleClick(v: View) {
        EventTracker.onEvent(
            StringDecoder.decode(""),
            EventTracker.buildEventParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        updateModeUi(1)
    }

    private fun onMultiClick(v: View) {
        EventTracker.onEvent(
            StringDecoder.decode(""),
            EventTracker.buildEventParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        updateModeUi(2)
    }

    private fun onSetClick(v: View) {
        EventTracker.onEvent(
            StringDecoder.decode(""),
            EventTracker.buildEventParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        dismiss()
        // Stores the inverse of voice, matching how the field is initialised: choosing sound on
        // saves false, so the next dialog opens with sound on selected again.
        WallPaperModuleHelper.setSwitchOn(!voice)
        // Passes the sound choice and mode (1 for single, 2 for multiple) as left by the last
        // option clicks, or the starting values if none were clicked.
        callBack.invoke(voice, mode)
    }

    override fun onCreate() {
        super.onCreate()
        // Paints the starting highlight from the current field values; these calls also write the
        // same values back into the fields.
        updateVoiceUi(voice)
        updateModeUi(mode)
        bindClicks()
    }

    override fun onShow() {
        super.onShow()
        EventTracker.onEvent(
            StringDecoder.decode(""),
            EventTracker.buildEventParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                name = StringDecoder.decode("")
            )
        )
    }


    private fun updateVoiceUi(voice: Boolean) {
        this.voice = voice
        if (voice) {
            clVoiceYes.setBackgroundResource(R.drawable.bg_white_c12_s1_common)
            tvVoiceYes.setTextColor(context.resources.getColor(R.color.bg_common_button))
            clVoiceNo.setBackgroundResource(R.drawable.bg_white_c12_s1_f4f5f6)
            tvVoiceNo.setTextColor(context.resources.getColor(R.color.black))
        }else {
            clVoiceYes.setBackgroundResource(R.drawable.bg_white_c12_s1_f4f5f6)
            tvVoiceYes.setTextColor(context.resources.getColor(R.color.black))
            clVoiceNo.setBackgroundResource(R.drawable.bg_white_c12_s1_common)
            tvVoiceNo.setTextColor(context.resources.getColor(R.color.bg_common_button))
        }
    }

     /**
      * Any type other than 1 takes the else branch and highlights the multiple option; for
      * example, type 2 gives clMulti the common background and clSingle the plain one.
      */
     private fun updateModeUi(type: Int) {
        mode = type
        if (mode == 1) {
            clSingle.setBackgroundResource(R.drawable.bg_white_c12_s1_common)
            tvSingle.setTextColor(context.resources.getColor(R.color.bg_common_button))
            clMulti.setBackgroundResource(R.drawable.bg_white_c12_s1_f4f5f6)
            tvMulti.setTextColor(context.resources.getColor(R.color.black))
        }else {
            clMulti.setBackgroundResource(R.drawable.bg_white_c12_s1_common)
            tvMulti.setTextColor(context.resources.getColor(R.color.bg_common_button))
            clSingle.setBackgroundResource(R.drawable.bg_white_c12_s1_f4f5f6)
            tvSingle.setTextColor(context.resources.getColor(R.color.black))
        }
    }

    private fun bindClicks() {
        // Closing only dismisses, so neither the stored switch nor callBack is touched unless
        // tvSet is clicked.
        imgClose.setOnClickListener { view: View -> this.onCloseClick(view) }
        clVoiceYes.setOnClickListener { view: View -> this.onVoiceYesClick(view) }
        clVoiceNo.setOnClickListener { view: View -> this.onVoiceNoClick(view) }
        clSingle.setOnClickListener { view: View -> this.onSingleClick(view) }
        clMulti.setOnClickListener { view: View -> this.onMultiClick(view) }
        tvSet.setOnClickListener { view: View -> this.onSetClick(view) }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_set_multi_wallaper
    }
}
