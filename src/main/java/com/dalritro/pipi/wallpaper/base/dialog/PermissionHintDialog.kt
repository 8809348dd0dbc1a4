/*
 * Shows a full-screen popup holding a permission explanation, and the companion keeps at most one
 * of them open. show closes any earlier popup, builds the new one with no animation, and keeps it
 * only through a weak reference so that dismissInstance can close it later.
 */
package com.dalritro.pipi.wallpaper.base.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.enums.PopupAnimation
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFullScreenPopupView
import java.lang.ref.WeakReference
import unnamed.DialogBuilder

class PermissionHintDialog(var mContext: Context, var info: String) :
    BaseFullScreenPopupView(mContext
    ) {

    @JvmField
    val viewCache38: MutableMap<Int, View> = mutableMapOf()

    companion object PermissionHintHelper {
        // The reference is weak, so the popup and its context can still be collected. get() may
        // then return null, which dismissInstance accepts.
        private var instance: WeakReference<PermissionHintDialog>? = null

        fun dismissInstance() {
            (instance?.get())?.dismiss()
            // The reference is cleared even when nothing was showing, so a second call does
            // nothing.
            instance = null
        }

        fun show(context: Context, info: String) {
            dismissInstance()
            val dialog = PermissionHintDialog(context, info)
            DialogBuilder.Builder(context)
                .animationDuration(0)
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(dialog)
                .show()
            // The reference is stored only after show(), so a dismissInstance call made during
            // show would not see this popup.
            instance = WeakReference(dialog)
        }
    }

    override fun initPopupContent() {
        super.initPopupContent()
        (findCachedView(R.id.tvMessage) as TextView).text = info
    }

    override fun getImplLayoutId() = R.layout.layout_permission_warning_dialog

    override fun clearViewCache() {
        viewCache38.clear()
    }

    override fun findCachedView(id: Int): View? {
        // Views are looked up once and then reused. A missing id returns null and is not cached.
        return viewCache38.getOrPut(id) {
            findViewById<View>(id) ?: return null
        }
    }
}
