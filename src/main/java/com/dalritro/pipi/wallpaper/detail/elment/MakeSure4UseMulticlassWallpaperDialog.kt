/*
 * Asks the user to confirm applying a multiclass wallpaper in a centered popup. The close icon and
 * cancel run the close callback, apply runs the use callback, and each button then dismisses. The
 * companion show builds the popup through DialogBuilder with no shadow background and keeps it
 * alive after dismiss.
 */
package com.dalritro.pipi.wallpaper.detail.elment

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import unnamed.DialogBuilder

class MakeSure4UseMulticlassWallpaperDialog(
    var activity: Activity,
    var closeCallBack: () -> Unit,
    var useCallback: () -> Unit
) : BaseCenterPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_make_sure_use_multiclass_wallpaper
    }

    override fun getMaxWidth(): Int {
        // Caps the width with a 48 dp margin in total. For example, a 1080 px screen at 3x density
        // gives 1080 - 144 = 936 px.
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(48f)
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            // Here the callbacks run before dismiss, so the callback code sees the popup still
            // showing.
            closeCallBack.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            closeCallBack.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.tvApply).setOnClickListener {
            useCallback.invoke()
            dismiss()
        }
    }

    companion object {

        fun show(
            activity: Activity,
            closeCallback: () -> Unit,
            useCallback: () -> Unit
        ) {
            DialogBuilder.Builder(activity)
                .isDestroyOnDismiss(false)
                .hasShadowBg(false)
                .asCustom(
                    MakeSure4UseMulticlassWallpaperDialog(
                        activity,
                        closeCallback,
                        useCallback
                    )
                )
                .show()
        }
    }
}
