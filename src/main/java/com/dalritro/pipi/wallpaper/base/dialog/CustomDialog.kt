/*
 * Shows a centred confirmation popup with a title, an optional message and two buttons whose
 * labels can be overridden, and reports the user's choice through the callback. initPopupContent
 * fills the views through an id-to-view cache held per instance, and each button click passes its
 * code to the callback and then dismisses.
 */
package com.dalritro.pipi.wallpaper.base.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import unnamed.Callback2

@SuppressLint("ViewConstructor")
class CustomDialog(
    activity: Activity,
    private val title: String,
    private val message: String,
    private val cancelText: String = "",
    private val exitText: String = "",
    private val callback: Callback2<Int>
) : BaseCenterPopupView(activity) {

    @JvmField
    val viewCache37: MutableMap<Int, View> = mutableMapOf()

    /**
     * Leaves 32dp on each side: a 1080px screen at density 3 gives 1080 - 192 = 888px.
     */
    override fun getMaxWidth() = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(64F)

    override fun initPopupContent() {
        super.initPopupContent()
        (findCachedView(R.id.tvTitle) as TextView).text = title
        // An empty message hides the view, so the popup shrinks to the title and buttons.
        if (message.isEmpty()) {
            (findCachedView(R.id.tvMessage) as TextView).visibility = View.GONE
        } else {
            (findCachedView(R.id.tvMessage) as TextView).text = message
        }
        // An empty label keeps whatever text the layout gives the button.
        if (cancelText.isNotEmpty()) {
            (findCachedView(R.id.tvCancel) as TextView).text = cancelText
        }
        (findCachedView(R.id.tvCancel) as TextView).setOnClickListener(this::onCancelClick)
        if (exitText.isNotEmpty()) {
            (findCachedView(R.id.tvExit) as TextView).text = exitText
        }
        (findCachedView(R.id.tvExit) as TextView).setOnClickListener(this::onExitClick)
    }

    private fun onCancelClick(view: View) {
        // Cancel reports 1 and exit reports 0. The callback runs before the popup is dismissed.
        callback.call(1)
        dismiss()
    }

    private fun onExitClick(view: View) {
        callback.call(0)
        dismiss()
    }

    override fun getImplLayoutId() = R.layout.layout_custom_dialog

    override fun clearViewCache() {
        viewCache37.clear()
    }

    override fun findCachedView(id: Int): View? {
        // An id that is not found returns null from the whole function and stores nothing, so a
        // later call tries findViewById again.
        return viewCache37.getOrPut(id) {
            findViewById<View>(id) ?: return null
        }
    }
}
