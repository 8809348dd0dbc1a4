/*
 * Shows a bottom popup that lets the user apply an already saved image file as the lock screen,
 * desktop or both wallpapers. Each button reports a tracking event and then calls setWallpaper,
 * which applies the image on a background dispatcher, records the result and target, and dismisses
 * on the main dispatcher. onDismiss then either posts a ChangeResult event on success or reports a
 * failure event and shows a toast.
 */
package com.dalritro.pipi.wallpaper.qrcode.detail

import android.content.Context
import android.os.Build
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.detail.SetupStaticWallpaperDialog
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.qrcode.list.bean.QRCodeWpBean
import kotlinx.android.synthetic.main.dialog_qr_code_setup_wallpaper.view.*
import org.greenrobot.eventbus.EventBus
import unnamed.ChangeResult
import unnamed.AppDispatchers
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.StringDecoder
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QRCodeSetupWallpaperDialog(
    val mContext: Context,
    val qrCodeWpBean: QRCodeWpBean,
    private val savedFilePath: String
) : BaseBottomPopupView(mContext) {

    /**
     * Written by the background job and read in onDismiss. It stays false when the popup is closed
     * with the close button, so that path is treated as not set.
     */
    private var setupSuccess = false
    /**
     * Holds the last target that setWallpaper finished with, so onDismiss can decide whether to
     * announce the change.
     */
    private var type = SetupStaticWallpaperDialog.StaticWallpaperType.DESKTOP

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_qr_code_setup_wallpaper
    }

    override fun onCreate() {
        reportEvent("", StringDecoder.decode(""))
        close.setOnClickListener {
            dismiss()
        }
        lock.setOnClickListener {
            reportEvent(StringDecoder.decode(""), StringDecoder.decode(""))
            // The lock target needs API level N or higher; older devices get a toast and nothing
            // is applied.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                ToastUtils.showShort(StringDecoder.decode(""))
                return@setOnClickListener
            }
            setWallpaper(SetupStaticWallpaperDialog.StaticWallpaperType.LOCK)
        }

        desktop.setOnClickListener {
            reportEvent(StringDecoder.decode(""), StringDecoder.decode(""))
            setWallpaper(SetupStaticWallpaperDialog.StaticWallpaperType.DESKTOP)
        }

        allSetup.setOnClickListener {
            reportEvent(StringDecoder.decode(""), StringDecoder.decode(""))
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                ToastUtils.showShort(StringDecoder.decode(""))
                return@setOnClickListener
            }
            setWallpaper(SetupStaticWallpaperDialog.StaticWallpaperType.ALL)
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // For example, LOCK on Xiaomi posts nothing, LOCK elsewhere posts ChangeResult, and
        // DESKTOP posts on every ROM.
        if (setupSuccess) {
            // On Xiaomi only a desktop change is announced
            if (type == SetupStaticWallpaperDialog.StaticWallpaperType.DESKTOP || !RomUtils.isXiaomi()) {
                EventBus.getDefault().post(ChangeResult())
            }
        } else {
            EventTracker.instance.report(StringDecoder.decode(""), EventTracker.instance.buildEvent(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    "",
                    StringDecoder.decode(""),
                    param6 = qrCodeWpBean.id.toString()
                ))
            ToastUtils.showShort(StringDecoder.decode(""))
        }
    }

    /**
     * The background job starts only on API level N or higher. Whatever the helper returns is
     * stored in setupSuccess before the popup closes.
     */
    private fun setWallpaper(type: SetupStaticWallpaperDialog.StaticWallpaperType) {
        progress.visibility = View.VISIBLE
        val currType = type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            lifecycleScope.launch(AppDispatchers.defaultDispatcher) {
                setupSuccess =
                    WallPaperModuleHelper.setStaticWallpaper(context, savedFilePath, currType)
                withContext(AppDispatchers.mainDispatcher) {
                    hideProgress()
                    // The field is assigned on the main dispatcher before dismiss, so onDismiss
                    // reads the type of this run rather than the default DESKTOP.
                    this@QRCodeSetupWallpaperDialog.type = currType
                    dismiss()
                }
            }
        }
    }

    private fun hideProgress() {
        // Posting through the view's handler defers hiding the progress view to a later pass of
        // the main message loop.
        handler.post { progress.visibility = View.GONE }
    }

    companion object WallpaperLauncher {
        /**
         * Outside touches are disabled, so the popup closes only through the close button or a
         * finished setWallpaper.
         */
        fun show(mContext: Context, qrCodeWpBean: QRCodeWpBean, savedFilePath: String) {
            DialogBuilder.Builder(mContext).dismissOnTouchOutside(false)
                .asCustom(QRCodeSetupWallpaperDialog(mContext, qrCodeWpBean, savedFilePath)).show()
        }
    }

    /**
     * Callback contract reporting whether setting succeeded and for which target.
     */
    interface OnSetResultListener {
        fun onResult(
            success: Boolean,
            type: SetupStaticWallpaperDialog.StaticWallpaperType
        )
    }

    /**
     * Builds and sends one tracking event from the caller's event and param4 values, always
     * attaching the bean's id as param6.
     */
    private fun reportEvent(event: String, param4: String) {
        EventTracker.instance.report(
            StringDecoder.decode(""),
            EventTracker.instance.buildEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                event,
                param4,
                param6 = qrCodeWpBean.id.toString()
            )
        )
    }
}
