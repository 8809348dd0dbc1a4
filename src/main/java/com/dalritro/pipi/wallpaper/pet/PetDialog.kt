/*
 * Shows a full-screen system overlay with a pet dialog: close, wallpaper and close-pet buttons, a
 * voice checkbox and a drag progress bar. The constructor inflates the layout and binds the
 * listeners. show reports an event, attaches the view through WindowManager and loads the stored
 * state into the views. Every button path ends in dismiss, which stores the last dragged progress
 * and detaches the view. newProgress and savedProgress are shared by the bar callback, updateViews
 * and dismiss, and dismiss needs a successful show first because it removes rootView from the
 * window manager.
 */
package com.dalritro.pipi.wallpaper.pet

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView

import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.custom.DragProgressBar
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.main.MainActivity

import unnamed.DecorateManager
import unnamed.EventTracker
import unnamed.ForegroundAdTracker
import unnamed.PetFloatManager
import unnamed.StringDecoder

@SuppressLint("InflateParams")
class PetDialog(var context: Context) {

    /**
     * Inflated with a null parent because the view is attached straight to the WindowManager, not
     * placed inside another view.
     */
    private val rootView = LayoutInflater.from(context).inflate(R.layout.layout_pet_dialog, null)
        .let { it as ViewGroup }
    /**
     * Holds the last value the drag bar callback reported; dismiss writes it to DecorateManager.
     */
    private var newProgress = 50
    /**
     * Loaded from DecorateManager in updateViews; dismiss compares it with newProgress to decide
     * whether to report a change.
     */
    private var savedProgress = 50
    /**
     * Resolved on first use in show or dismiss, so the context must still be usable at that point.
     */
    private val windowManager: WindowManager by lazy {
        this.context.getSystemService(StringDecoder.decode("")) as WindowManager
    }

    /**
     * Built on the first show and reused by any later show on the same instance.
     */
    private val layoutParams: WindowManager.LayoutParams by lazy {
        buildLayoutParams()
    }

    init {
        setup()
    }

    fun show(bean: PetBean): PetDialog {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                操作类型 = StringDecoder.decode(""),
                按钮类型 = StringDecoder.decode(""),
                扩展字段 = StringDecoder.decode(""),
                内容 = bean.wallpaperName ?: "",
            ),
        )
        // If addView throws, for example when overlay permission is missing, the exception is
        // swallowed and updateViews is skipped, so the caller still gets this instance back.
        return try {
            windowManager.addView(rootView, layoutParams)
            updateViews()
            this
        } catch (e: Exception) {
            this
        }
    }

    private fun setup() {
        bindClickListeners()
    }

    private fun bindClickListeners() {
        rootView.findViewById<ImageView>(R.id.imgPetDialogClose)
            .setOnClickListener { onCloseClick(it) }
        rootView.findViewById<ImageView>(R.id.imgPetDialogWallpaper)
            .setOnClickListener { onWallpaperClick(it) }
        rootView.findViewById<ImageView>(R.id.imgPetDialogClosePet)
            .setOnClickListener { onClosePetClick(it) }
        rootView.findViewById<CheckBox>(R.id.cbWallpaperVoice)
            .setOnCheckedChangeListener { button, checked ->
                onVoiceToggled(button, checked)
            }
        rootView.findViewById<DragProgressBar>(R.id.dragProgress)
            .setProgressCallBack(object : DragProgressBar.ProgressCallback {
                override fun onProgress(i: Int) {
                // Only kept in memory here; nothing is stored until dismiss runs.
                newProgress = i
            }
        })
    }

    private fun onWallpaperClick(view: View) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                操作类型 = StringDecoder.decode(""),
                按钮类型 = StringDecoder.decode(""),
                组件名称 = StringDecoder.decode(""),
                扩展字段 = StringDecoder.decode(""),
            ),
        )
        // Dismiss runs before the activity starts, so the stored progress is saved and the overlay
        // is gone before MainActivity opens.
        dismiss()
        PetFloatManager.startPets()
        Intent(context, MainActivity::class.java).apply {
            // Needed because the context may not be an Activity, and starting an activity from any
            // other context requires a new task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.also {
            context.startActivity(it)
        }
    }

    private fun onVoiceToggled(button: CompoundButton, checked: Boolean) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                操作类型 = StringDecoder.decode(""),
                按钮类型 = StringDecoder.decode(""),
                组件名称 = StringDecoder.decode(""),
                扩展字段 = StringDecoder.decode(""),
            ),
        )
        // The mapping is inverted: checked turns the module switch off, unchecked turns it on,
        // matching how updateViews sets the box.
        if (checked) {
            WallPaperModuleHelper.let {
                it.setSwitchOn(false)
                // The video service is only touched while ForegroundAdTracker reports the app in
                // the background.
                if (ForegroundAdTracker.isInBackground()) {
                    it.restartVideoService(context)
                }
            }
        } else {
            WallPaperModuleHelper.let {
                it.setSwitchOn(true)
                if (ForegroundAdTracker.isInBackground()) {
                    it.startVideoService(context)
                }
            }
        }
    }

    private fun onCloseClick(view: View) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                操作类型 = StringDecoder.decode(""),
                按钮类型 = StringDecoder.decode(""),
                组件名称 = StringDecoder.decode(""),
                扩展字段 = StringDecoder.decode(""),
            ),
        )
        dismiss()
        // Unlike onClosePetClick, this path restarts the pets after the overlay is removed.
        PetFloatManager.startPets()
    }

    private fun onClosePetClick(view: View) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                操作类型 = StringDecoder.decode(""),
                按钮类型 = StringDecoder.decode(""),
                组件名称 = StringDecoder.decode(""),
                扩展字段 = StringDecoder.decode(""),
            ),
        )
        dismiss()
    }

    private fun updateViews() {
        // Checked exactly when the switch is off, the inverse of onVoiceToggled's mapping.
        rootView.findViewById<CheckBox>(R.id.cbWallpaperVoice).isChecked =
            !WallPaperModuleHelper.isSwitchOn()
        savedProgress = DecorateManager.getProgress()
        // The stored integer is scaled by 1/100 for the bar, so a stored 80 becomes 0.8f.
        rootView.findViewById<DragProgressBar>(R.id.dragProgress)
            .setProgress(savedProgress.toFloat() / 100)
    }

    // Reports a changed progress, stores it and removes the overlay
    fun dismiss() {
        // For example, with savedProgress 30 and a drag to 70 the change event fires and 70 is
        // stored; if the two values are equal, only the store happens.
        if (savedProgress != newProgress) {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    操作类型 = StringDecoder.decode(""),
                    按钮类型 = StringDecoder.decode(""),
                    组件名称 = StringDecoder.decode(""),
                    扩展字段 = StringDecoder.decode(""),
                ),
            )
        }
        DecorateManager.setProgress(newProgress)
        // Throws if rootView is not attached, so this must follow a successful show and not run
        // twice.
        windowManager.removeView(rootView)
    }

    private fun buildLayoutParams(): WindowManager.LayoutParams {
        // TYPE_APPLICATION_OVERLAY is the overlay type apps must use from API 26 on; earlier
        // versions fall back to TYPE_PHONE.
        val typeAlert = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        return WindowManager.LayoutParams().apply {
            type = typeAlert
            // Without focus the overlay takes no key events, and NOT_TOUCH_MODAL lets touches
            // outside its bounds reach the windows behind.
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            flags = flags or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            flags = flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            flags = flags or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            flags = flags or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            flags = flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            flags = flags or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
            flags = flags or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            flags = flags or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            flags = flags or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            format = PixelFormat.RGBA_8888
            alpha = 1.0f
            // Sized to the full screen and anchored at the top-left, with x and y at zero, so the
            // overlay covers the whole display.
            width = ScreenUtils.getScreenWidth()
            height = ScreenUtils.getScreenHeight()
            gravity = Gravity.START or Gravity.TOP
            x = 0
            y = 0
        }
    }
}
