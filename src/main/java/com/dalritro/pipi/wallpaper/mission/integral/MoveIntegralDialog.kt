/*
 * Full-screen popup offering to move integral. When it opens, it logs an exposure event and then
 * wires up two image buttons. The exchange button logs a click, calls IntegralManager.moveIntegral
 * with the application context and dismisses the popup. The close button logs a click and only
 * dismisses. Its content comes from the layout returned by getImplLayoutId.
 */
package com.dalritro.pipi.wallpaper.mission.integral

import android.app.Activity
import android.widget.ImageView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFullScreenPopupView
import unnamed.EventTracker
import unnamed.IntegralManager
import unnamed.StringDecoder

class MoveIntegralDialog constructor(mContext: Activity) : BaseFullScreenPopupView(mContext) {

    /**
     * Kept so the exchange handler can reach the Activity's application context after
     * construction.
     */
    var mContext: Activity = mContext

    override fun onCreate() {
        super.onCreate()
        // Runs once per onCreate, so each time the popup is created it logs one exposure.
        trackExposure()
        bindClickListeners()
    }

    private fun trackExposure() {
        EventTracker.instance
            .trackEvent(
                StringDecoder.decode(""), EventTracker.instance.event(
                    pageId = StringDecoder.decode(""),
                    action = StringDecoder.decode(""),
                    controlType = StringDecoder.decode(""),
                )
            )
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.exchange).setOnClickListener {
            trackClick(StringDecoder.decode(""))
            // The application context is passed rather than the Activity itself, and the popup is
            // dismissed right after the call.
            IntegralManager.moveIntegral(mContext.applicationContext)
            dismiss()
        }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            trackClick(StringDecoder.decode(""))
            dismiss()
        }
    }

    /**
     * A null controlId becomes the four-letter string "null" through Kotlin's nullable toString,
     * so an event is still sent.
     */
    private fun trackClick(controlId: String?) {
        EventTracker.instance
            .trackEvent(
                StringDecoder.decode(""),
                EventTracker.instance.event(
                    pageId = StringDecoder.decode(""),
                    action = StringDecoder.decode(""),
                    controlId = controlId.toString(),
                    controlType = StringDecoder.decode(""),
                )
            )
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_move_integral
    }

}
