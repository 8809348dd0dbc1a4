package com.dalritro.pipi.wallpaper.base.utils

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView

/** A confirm dialog: title, text, a left (cancel) and a right (confirm) button. */
class GeneralDialog(context: Context) : BaseCenterPopupView(context) {

    /** How the text is laid out: [LEFT] aligns it to the start (for longer texts); otherwise centred. */
    enum class Mode { LEFT }

    interface ClickListener {
        fun leftClick() = onWallpaperClearCancel()
        fun rightClick() = onWallpaperClearConfirm()

        // The wallpaper-clear dialog's names for the same buttons.
        fun onWallpaperClearCancel() {}
        fun onWallpaperClearConfirm() {}
    }

    private var title: String = ""
    private var content: String = ""
    private var confirmText: String = ""
    private var mode: String = ""
    private var listener: ClickListener? = null

    fun setTitle(title: String) = apply { this.title = title }

    fun setContent(content: String) = apply { this.content = content }

    fun setConfirmText(text: String) = apply { confirmText = text }

    fun setMode(mode: String) = apply { this.mode = mode }

    fun setClickListener(listener: ClickListener) = apply { this.listener = listener }

    fun setCallback(listener: ClickListener) = setClickListener(listener)

    override fun getImplLayoutId() = R.layout.dialog_general

    override fun getMaxWidth() = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(64f)

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvTitle)!!.text = title
        findViewById<TextView>(R.id.tvContent)!!.apply {
            text = content
            gravity = if (mode == Mode.LEFT.name) Gravity.START else Gravity.CENTER
        }
        if (confirmText.isNotEmpty()) {
            findViewById<TextView>(R.id.tvRight)!!.text = confirmText
        }
        findViewById<TextView>(R.id.tvLeft)!!.setOnClickListener {
            dismiss()
            listener?.leftClick()
        }
        findViewById<TextView>(R.id.tvRight)!!.setOnClickListener {
            dismiss()
            listener?.rightClick()
        }
    }
}
