/*
 * A full-screen guide popup for setting several wallpapers, usually opened through the companion's
 * show(). Showing it records a persistent flag through SPUtils and logs an exposure event. Tapping
 * the image runs setWallpaperCallback and then dismisses the popup. Tapping the background only
 * dismisses it, so the callback never runs on that path.
 */
package com.dalritro.pipi.wallpaper.base.custom

import android.content.Context
import android.widget.ImageView
import com.blankj.utilcode.util.SPUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFullScreenPopupView
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.UnitType

/**
 * Guide dialog for setting multiple wallpapers at once.
 * Whether it has been shown is stored in SPUtils.
 */
public class GuideSetMultiWallpaperDialog(var mContext: Context, var setWallpaperCallback: () -> UnitType) : BaseFullScreenPopupView(mContext) {

    override fun getImplLayoutId(): Int = R.layout.guide_set_multi_wallpaper

    override fun onCreate() {
        super.onCreate()
        popupContentView.setOnClickListener {
            dismiss()
        }
        popupContentView.findViewById<ImageView>(R.id.ivSetMultiWallpaper).setOnClickListener {
            // The callback runs before dismiss(), and only from this tap.
            setWallpaperCallback.invoke()
            dismiss()
        }
    }

    override fun onShow() {
        super.onShow()
        // The flag is written on every show, not only on confirm, so a guide that is dismissed
        // without any action still counts as shown.
        markShown()
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildEventParams(StringDecoder.decode(""), StringDecoder.decode(""), null, StringDecoder.decode(""))
        )
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    companion object MultiWallpaperHelper {
        private val GUIDE_KEY = StringDecoder.decode("")

        /**
         * This returns false until a stored value exists for the key.
         */
        fun isShown(): Boolean = SPUtils.getInstance().getBoolean(StringDecoder.decode(""), false)
        fun markShown() {
            SPUtils.getInstance().put(StringDecoder.decode(""), true)
        }

        /**
         * Each call builds a new dialog instance, and show() does not check isShown itself.
         */
        fun show(context: Context, callback: () -> UnitType) {
            DialogBuilder.Builder(context)
                .asCustom(GuideSetMultiWallpaperDialog(context, callback)).show()
        }
    }
}
