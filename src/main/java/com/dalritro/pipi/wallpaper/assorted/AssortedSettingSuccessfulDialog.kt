/*
 * Popup that, when created, styles its tv2 text in three coloured pieces, hides tv3 and reports a
 * tracking event tagged with object_id. The confirm and close buttons each report their own action
 * through reportAction and then dismiss the popup. The click and span handlers live in the
 * companion object and receive the dialog explicitly. View lookups go through a per-instance
 * cache.
 */
package com.dalritro.pipi.wallpaper.assorted

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import unnamed.EventTracker
import unnamed.StringDecoder

class AssortedSettingSuccessfulDialog(
    var activity: Activity,
    var object_id: String,
) :
    BaseCenterPopupView(activity) {
    /**
     * Maps view ids to the views found for them. It is emptied only by clearViewCache.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreate() {
        setupTextViews()
        bindListeners()
    }

    /**
     * Span styling is posted on tv2, so it runs later from the view's message queue rather than
     * inside onCreate.
     */
    private fun setupTextViews() = run {
        (findCachedView(R.id.tv2) as TextView).post { applySpanStyles(this@AssortedSettingSuccessfulDialog) }
        (findCachedView(R.id.tv3) as TextView).setVisibility(View.GONE)
    }

    private fun bindListeners() {
        (findCachedView(R.id.tvSure) as TextView).setOnClickListener { handleSureClick(this@AssortedSettingSuccessfulDialog, it) }
        (findCachedView(R.id.imgSettingClose) as ImageView).setOnClickListener { handleCloseClick(this@AssortedSettingSuccessfulDialog, it) }
        // Sent once per onCreate, after both listeners are bound, with object_id as the event
        // type.
        EventTracker.instance.trackEvent(StringDecoder.decode(""), EventTracker.instance.buildEvent(pageId = StringDecoder.decode(""), originId = StringDecoder.decode(""), type = StringDecoder.decode(""), eventType = object_id))
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_layout_setting_callback_for_decorate
    }

    override fun clearViewCache() = viewCache.clear()

    /**
     * An id that is not found returns null and is not stored, so a later call searches again. The
     * casts in the callers throw if the layout lacks that id.
     */
    override fun findCachedView(viewId: Int): View? = viewCache.getOrPut(viewId) {
        findViewById<View>(viewId) ?: return null
    }

    companion object {

        /**
         * Builds one text from three appended pieces, each coloured by the setForegroundColor call
         * after it. create() then applies the result to tv2.
         */
        private fun applySpanStyles(dialog: AssortedSettingSuccessfulDialog) = with(SpanUtils.with((dialog.findCachedView(R.id.tv2) as TextView))) {
            append(StringDecoder.decode(""))
                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .append(StringDecoder.decode(""))
                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .append(StringDecoder.decode(""))
                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .create()
        }

        private fun handleSureClick(dialog: AssortedSettingSuccessfulDialog, view: View) {
            dialog.reportAction(StringDecoder.decode(""))
            dialog.dismiss()
        }

        /**
         * Differs from handleSureClick only in the action string it reports before dismissing.
         */
        private fun handleCloseClick(dialog: AssortedSettingSuccessfulDialog, view: View) {
            dialog.reportAction(StringDecoder.decode(""))
            dialog.dismiss()
        }
    }

    /**
     * Uses the same event fields as the creation event, with currentId added and set to the
     * clicked action.
     */
    private fun reportAction(action: String) {
        EventTracker.instance.trackEvent(StringDecoder.decode(""), EventTracker.instance.buildEvent(pageId = StringDecoder.decode(""), originId = StringDecoder.decode(""), currentId = action, type = StringDecoder.decode(""), eventType = object_id))
    }
}
