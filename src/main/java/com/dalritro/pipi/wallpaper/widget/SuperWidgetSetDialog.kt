/*
 * A bottom popup offering three choices (close, set wallpaper and set widget) that reports each
 * tap to the caller as an integer code through the callback. Only the close tap also dismisses the
 * popup. The caller handles the other two codes while the popup stays open.
 * disableSetWallpaperButton lets the caller grey out the wallpaper choice afterwards.
 */
package com.dalritro.pipi.wallpaper.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import unnamed.Callback2 as ResultCallback
import unnamed.DialogAction
import unnamed.StringDecoder

/**
 * 超级组件设置弹窗
 * layout：dialog_super_widget_set
 */
@SuppressLint("ViewConstructor")
class SuperWidgetSetDialog(context: Context, private val callback: ResultCallback<Int>) :
    BaseBottomPopupView(context), DialogAction {
    override fun getImplLayoutId(): Int = R.layout.dialog_super_widget_set

    override fun onCreate() {
        super<BaseBottomPopupView>.onCreate()
        initData()
        initView()
        initListener()
        initObserver()
    }

    override fun initData() {
    }

    override fun initView() {

    }

    override fun initListener() {
        // 0：关闭，100：设置壁纸，200：设置组件
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            callback.call(0)
            dismiss()
        }
        // Unlike close, this button and the widget button do not dismiss, so the popup stays
        // visible after reporting 100 or 200.
        findViewById<TextView>(R.id.tvSetWallpaper).setOnClickListener {
            callback.call(100)
        }
        findViewById<TextView>(R.id.tvSetWidget).setOnClickListener {
            callback.call(200)
        }
    }

    override fun initObserver() {

    }

    /**
     * Turns the set-wallpaper button into an inactive state: it stops taking clicks and gets
     * decoded text, another background and a decoded text colour. The safe call makes this do
     * nothing if the view is not found.
     */
    fun disableSetWallpaperButton() {
        val setWallpaperBtn = findViewById<TextView>(R.id.tvSetWallpaper)
        setWallpaperBtn?.apply {
            isClickable = false
            text = StringDecoder.decode("")
            setBackgroundResource(R.drawable.bg_f4f5f6_c35)
            setTextColor(Color.parseColor(StringDecoder.decode("")))
        }
    }
}
