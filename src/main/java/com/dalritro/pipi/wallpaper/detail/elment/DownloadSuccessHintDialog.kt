/*
 * Shows a popup after a download finishes. On creation it lowers the trial count in
 * WallPaperModuleHelper, shows or hides the optional hint line, binds the confirm and close
 * buttons, and loads a forced flow ad into its ad slot. Each time it is shown, it reports an event
 * with the current DetailPresenter category, the wallpaper id and the user's sex. Both buttons
 * report their own event and then dismiss. belongType picks the ad placement and the reported
 * video state, and hintInfo must be set through withHintInfo before onCreate runs.
 */
package com.dalritro.pipi.wallpaper.detail.elment

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.base.ad.AdType
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.AdContainer
import unnamed.AdShowController
import unnamed.BuriedPointReporter
import unnamed.StringDecoder
import unnamed.UserSessionManager

class DownloadSuccessHintDialog(
    var myContext: Activity,
    var belongType: Int = 0,
    var wallPaperBean: WallPaperBean? = null
) : BaseCenterPopupView(myContext) {

    /**
     * This is read only in onCreate; when it is empty the hint TextView is hidden.
     */
    var hintInfo: String = ""

    override fun getImplLayoutId(): Int {
        return R.layout.layout_dialog_download_success_hint
    }

    /**
     * Returns this for chaining; setting it after onCreate has no effect on the text that is
     * shown.
     */
    fun withHintInfo(hintInfo: String): DownloadSuccessHintDialog {
        this.hintInfo = hintInfo
        return this
    }

    override fun onCreate() {
        super.onCreate()
        // The decrement runs before the try block, so it still happens when view or ad setup later
        // throws.
        WallPaperModuleHelper.decrementTrialCount()
        try {
            // hintInfo is never null, so only an empty string takes this branch.
            if (TextUtils.isEmpty(hintInfo)) {
                findViewById<TextView>(R.id.tvDownloadHintInfo).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvDownloadHintInfo).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDownloadHintInfo).text = hintInfo
            }
            findViewById<TextView>(R.id.tvDownloadSure).setOnClickListener { onSureClick() }
            findViewById<ImageView>(R.id.imgDownloadClose).setOnClickListener { onCloseClick() }
            // belongType 0 picks one placement key and any other value picks the other; the ad is
            // attached to flDownloadAd and shown against myContext.
            AdShowController.Builder(
                StringDecoder.decode(if (belongType == 0) "" else ""),
                StringDecoder.decode(""), AdType.FLOW
            ).withForceShow().withAdContainer(AdContainer().apply { attachTo(findViewById<FrameLayout>(R.id.flDownloadAd)) })
                .build()
                .show(myContext)
        } catch (e: Exception) {
            // failures while setting up the views or the ad are ignored
        }
    }

    override fun onShow() {
        super.onShow()
        // Missing values fall back to empty text: with no category, secondTypeKey is empty, and
        // the id is converted with toString, so a bean with id 42 sends "42" while a null bean
        // sends an empty id.
        BuriedPointReporter.cmdReportEvent(
            StringDecoder.decode(""),
            BuriedPointReporter.event(
                eventId = StringDecoder.decode(""),
                pageAreaKey = StringDecoder.decode(""),
                modelKey = StringDecoder.decode(""),
                secondTypeKey = DetailPresenter.category?.name ?: "",
                materialIdKey = (wallPaperBean?.id ?: "").toString(),
                sex = UserSessionManager.getSex(),
                videoStateKey = when (belongType) {
                    // belongType 0 and 1 each map to their own video state; any other value sends
                    // an empty state.
                    0 -> StringDecoder.decode("")
                    1 -> StringDecoder.decode("")
                    else -> ""
                },
            )
        )
    }

    private fun onSureClick() {
        // The event goes out before dismiss and, unlike the one in onShow, carries no category,
        // material id or sex.
        BuriedPointReporter.cmdReportEvent(
            StringDecoder.decode(""),
            BuriedPointReporter.event(
                eventId = StringDecoder.decode(""),
                pageAreaKey = StringDecoder.decode(""),
                modelIdKey = StringDecoder.decode(""),
                modelKey = StringDecoder.decode(""),
            )
        )
        dismiss()
    }

    private fun onCloseClick() {
        // This reports the same set of fields as onSureClick, then dismisses.
        BuriedPointReporter.cmdReportEvent(
            StringDecoder.decode(""),
            BuriedPointReporter.event(
                eventId = StringDecoder.decode(""),
                pageAreaKey = StringDecoder.decode(""),
                modelIdKey = StringDecoder.decode(""),
                modelKey = StringDecoder.decode(""),
            )
        )
        dismiss()
    }

}
