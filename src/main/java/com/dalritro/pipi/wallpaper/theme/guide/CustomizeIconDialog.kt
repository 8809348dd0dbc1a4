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
 * CustomizeIconDialog
 *
 * A bottom popup guide dialog for the "Customize Icon" feature, inheriting from [BaseBottomPopupView].
 *
 * @property mContext The context used for the guide's actions.
 * @property listener Callback lambda to notify the parent container of user interaction result.
 */
class CustomizeIconDialog(
    var mContext: Context,
    var listener: (Boolean) -> Unit
) : BaseBottomPopupView(mContext) {

    private fun setupClickListeners() {
        // Report event: Dialog interaction
        this.trackEvent("", StringDecoder.decode(""))

        // Set up click listener for the tutorial link
        (this@CustomizeIconDialog.findCachedView(R.id.customizeViewTutorial) as TextView).setOnClickListener {
            // Report the tutorial click
            this@CustomizeIconDialog.trackEvent(
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )

            // Mark this guide as shown
            CourseDialogHelper.setCustomizeGuideShown(mContext, true)

            // Trigger callback with 'false' for the tutorial choice
            listener(false)
            this@CustomizeIconDialog.dismiss()
        }
        // Set up click listener for the grouped views
        (this@CustomizeIconDialog.findCachedView(R.id.gpAllSelect) as Group).setOnClickListenerForGroup { view ->
            if (view.id == (this@CustomizeIconDialog.findCachedView(R.id.label_3) as TextView).id) {
                // Extra report when label_3 was clicked
                this@CustomizeIconDialog.trackEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            }
            // Trigger callback with 'true' for the group choice
            listener(true)
            this@CustomizeIconDialog.dismiss()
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
        GuideShowReporter.reportCustomizeIconShow()
    }

    // Returns the layout resource file for the dialog
    override fun getImplLayoutId(): Int = R.layout.dialog_customize_icon_guide


    override fun findCachedView(i: Int): View? {
        val viewCache: MutableMap<Int, View> = viewCache182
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
        viewCache182.clear()
    }

    // Internal cache to optimize performance for repeated view lookups
    private val viewCache182: MutableMap<Int, View> = mutableMapOf<Int, View>()

    interface CustomizeIconCallback {
        fun onResult(result: Boolean)
    }
}
