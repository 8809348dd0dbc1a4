package com.dalritro.pipi.wallpaper.theme.guide

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.base.expand.setOnClickListenerForGroup
import unnamed.CourseDialogHelper
import unnamed.EventTracker
import unnamed.GuideShowReporter
import unnamed.StringDecoder

/**
 * ThemeDetailsHintDialog
 *
 * A bottom popup guide dialog for the theme details page.
 *
 * @property mContext The context used for the guide's actions.
 * @property listener Callback lambda to notify the parent container of user interaction result.
 */
class ThemeDetailsHintDialog(
    var mContext: Context,
    var listener: (Boolean) -> Unit
) : BaseBottomPopupView(mContext) {

    private val viewCache183: MutableMap<Int, View> = mutableMapOf()

    /**
     * Configures listeners for buttons and container interactions.
     */
    private fun setupClickListeners() {
        // Report the dialog interaction
        this.trackEvent("", StringDecoder.decode(""))

        // Set up click listener for the tutorial link
        (this@ThemeDetailsHintDialog.findCachedView(R.id.themeDetailsGuideTutorial) as TextView)
            .setOnClickListener {
                // Report event: Tutorial click
                this@ThemeDetailsHintDialog.trackEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )

                // Mark this guide as shown
                CourseDialogHelper.setThemeDetailsGuideShown(mContext, true)

                // Trigger callback with 'false' for the tutorial choice
                listener(false)
                this@ThemeDetailsHintDialog.dismiss()
            }
        // Set up click listener for the grouped views
        (this@ThemeDetailsHintDialog.findCachedView(R.id.gpAllSelect) as Group).setOnClickListenerForGroup { view ->
            if (view.id == (this@ThemeDetailsHintDialog.findCachedView(R.id.label_3) as TextView).id) {
                // Extra report when label_3 was clicked
                this@ThemeDetailsHintDialog.trackEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            }
            // Trigger callback with 'true' for the group choice
            listener(true)
            this@ThemeDetailsHintDialog.dismiss()
        }
    }

    private fun trackEvent(action: String, extra: String) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(StringDecoder.decode(""), StringDecoder.decode(""), action, extra)
        )
    }

    override fun onCreate() {
        super.onCreate()
        // Initialize listeners
        setupClickListeners()
        // Report that this guide was shown
        GuideShowReporter.reportThemeDetailsShow()
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_theme_details_guide

    override fun findCachedView(i: Int): View? {
        val viewCache: MutableMap<Int, View> = viewCache183
        var view = viewCache.get(i)
        if (view == null) {
            view = this.findViewById<View?>(i)
            if (view == null) {
                return null
            }

            viewCache.put(i, view)
        }
        return view
    }

    override fun clearViewCache() {
        viewCache183.clear()
    }

    /**
     * Callback interface for a boolean dialog result.
     */
    interface ThemeDetailsCallback {
        fun onResult(value: Boolean)
    }
}
