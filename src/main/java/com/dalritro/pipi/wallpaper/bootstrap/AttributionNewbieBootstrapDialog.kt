/*
 * Shows a full-screen guide popup for one wallpaper that walks the user from a set-wallpaper
 * prompt to a set-skin prompt, reporting a tracking event at each step. The companion's show
 * builds the dialog only while the process-wide skinUnlocked flag is false. onCreate sets that
 * flag once the skin prompt becomes visible, so later show calls do nothing until
 * setSkinUnlocked(false) clears it. Tapping either button dismisses the popup and then forwards to
 * the listener. Tapping the blank area moves from the wallpaper prompt to the skin prompt, and a
 * second tap dismisses.
 */
package com.dalritro.pipi.wallpaper.bootstrap

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFullScreenPopupView
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.StringDecoder

class AttributionNewbieBootstrapDialog(
    context: Context,
    wallpaperId: Int,
    listener: WallpaperSetListener?,
    initialShowType: Int = 0
) : BaseFullScreenPopupView(context) {

    /**
     * Each callback runs only after the matching button has dismissed the dialog.
     */
    interface WallpaperSetListener {
        fun onSetWallpaper()
        fun onSetSkin()
    }

    companion object {
        /**
         * Held in the companion, so every instance in the process shares it and it is lost when
         * the process ends. It becomes true whenever the skin prompt is shown.
         */
        private var skinUnlocked = false

        fun setSkinUnlocked(unlocked: Boolean) {
            skinUnlocked = unlocked
        }

        fun isSkinUnlocked(): Boolean = skinUnlocked

        /**
         * Returns without showing anything once the skin prompt has been reached. Otherwise it
         * builds the dialog with setCancelable(false) and passes showType through as the starting
         * step.
         */
        fun show(activity: Activity, wallpaperId: Int, listener: WallpaperSetListener, showType: Int = 0) {
            if (!isSkinUnlocked()) {
                DialogBuilder.Builder(activity)
                    .setCancelable(false)
                    .asCustom(AttributionNewbieBootstrapDialog(activity, wallpaperId, listener, showType))
                    .show()
            }
        }
    }

    val wallpaperId = wallpaperId
    val listener = listener
    /**
     * 0 starts on the wallpaper prompt and 1 starts directly on the skin prompt. Any other value
     * leaves the views as the layout defines them, and onCreate tracks it like 1.
     */
    var showType = initialShowType

    override fun getImplLayoutId(): Int {
        return R.layout.layout_dialog_attribution_newbie_bootstrap
    }

    override fun onCreate() {
        // Sends one open event for type 0 and a different one for every other type.
        if (showType == 0) {
            EventTracker.instance.track(StringDecoder.decode(""), EventTracker.instance.buildEvent(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), wallpaperId = wallpaperId.toString()))
        } else {
            EventTracker.instance.track(StringDecoder.decode(""), EventTracker.instance.buildEvent(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), wallpaperId = wallpaperId.toString()))
        }

        // Opening straight on the skin step counts as reaching it, so show will not open this
        // dialog again.
        if (showType == 1) {
            skinUnlocked = true
            findViewById<TextView>(R.id.setWallpaper).visibility = View.GONE
            findViewById<ImageView>(R.id.setWallpaperHint).visibility = View.GONE
            findViewById<TextView>(R.id.setSkin).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.setSkinHint).visibility = View.VISIBLE
        }

        // Works as a two-stage next button, keyed on whether the wallpaper button is still
        // visible: the first tap swaps the wallpaper button and hint for the skin ones, and a
        // later tap dismisses.
        val blankArea = findViewById<LinearLayout>(R.id.blank)
        blankArea.setOnClickListener()
        {
            val setWallpaperBtn = findViewById<TextView>(R.id.setWallpaper)
            if (setWallpaperBtn.visibility == View.VISIBLE) {
                setWallpaperBtn.visibility = View.GONE
                val setWallpaperHint = findViewById<ImageView>(R.id.setWallpaperHint)
                setWallpaperHint.visibility = View.GONE
                // Two separate events are recorded for the same advance to the skin prompt.
                EventTracker.instance.track(StringDecoder.decode(""), EventTracker.instance.buildEvent(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), wallpaperId = wallpaperId.toString()))
                EventTracker.instance.track(StringDecoder.decode(""), EventTracker.instance.buildEvent(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), wallpaperId = wallpaperId.toString()))

                val setSkinBtn = findViewById<TextView>(R.id.setSkin)
                setSkinBtn.visibility = View.VISIBLE
                val setSkinHint = findViewById<ImageView>(R.id.setSkinHint)
                setSkinHint.visibility = View.VISIBLE
                skinUnlocked = true;
            }else{
                EventTracker.instance.track(StringDecoder.decode(""), EventTracker.instance.buildEvent(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), wallpaperId = wallpaperId.toString()))
                dismiss()
            }
        }
        // dismiss runs before the callback, so the listener is free to open other UI without this
        // popup on top.
        findViewById<TextView>(R.id.setWallpaper).setOnClickListener {
            EventTracker.instance.track(StringDecoder.decode(""), EventTracker.instance.buildEvent(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), wallpaperId = wallpaperId.toString()))
            dismiss()
            listener?.onSetWallpaper()
        }
        findViewById<TextView>(R.id.setSkin).setOnClickListener {
            EventTracker.instance.track(StringDecoder.decode(""), EventTracker.instance.buildEvent(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), wallpaperId = wallpaperId.toString()))
            dismiss()
            listener?.onSetSkin()
        }
    }
}
