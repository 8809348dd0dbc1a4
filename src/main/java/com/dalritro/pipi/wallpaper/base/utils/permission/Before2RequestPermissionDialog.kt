/*
 * Centered popup that explains a permission before it is requested, showing the given title and
 * message with a single acknowledge button.
 */
package com.dalritro.pipi.wallpaper.base.utils.permission

import android.content.Context
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import unnamed.UnitType

/**
 * 申请权限前的说明弹窗
 */
class Before2RequestPermissionDialog(
    mContext: Context,
    val title: String = "",
    val message: String = "",
    var callback: (isConfirm: Boolean) -> UnitType
) : BaseCenterPopupView(mContext) {

    /**
     * The width is the screen width less 72dp; for example, 1080px at 3x density gives 1080 − 216
     * = 864px.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(72f)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_before_to_request_permission
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvKnow).setOnClickListener {
            onKnowClicked(it)
        }
        findViewById<TextView>(R.id.tvTitle).text = "${title}"
        findViewById<TextView>(R.id.tvInfo).text = "${message}"
    }

    /**
     * Dismisses first, then calls back; the callback is only ever called with true, since no other
     * path invokes it.
     */
    private fun onKnowClicked(view: View) {
        dismiss()
        callback(true)
    }

}
