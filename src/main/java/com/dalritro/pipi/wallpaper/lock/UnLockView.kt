/*
 * Inflates the same text-unlock layout as the overlay service straight into a clickable
 * RelativeLayout. After the first post it switches the embedded TextLockerView to unlock mode and
 * logs each click on the container. Unlike the service, it attaches no unlock, forgot-password or
 * secret-protection listeners.
 */
package com.dalritro.pipi.wallpaper.lock

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.textlock.widget.LockViewMode
import com.dalritro.pipi.wallpaper.textlock.widget.TextLockerView
import unnamed.StringDecoder

/**
 * 描述：锁屏控件
 */
class UnLockView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : RelativeLayout(context, attrs) {

    init {
        // Being clickable makes taps on empty areas land on this view rather than on views behind
        // it.
        isClickable = true
        LayoutInflater.from(context).inflate(R.layout.layout_text_un_lock_view, this)
        // Posting defers setup until the view has been constructed and attached, rather than
        // running it inside the constructor.
        post {
            initAfterPost()
        }
    }

    private fun initAfterPost() {
        onInitHook()
        setupLockView()
        setupClickListener()
    }

    private fun onInitHook() {

    }

    private fun setupLockView() {
         findViewById<TextLockerView>(R.id.textLockView).setViewMode(LockViewMode.UNLOCK)
    }

    private fun setupClickListener() {
        setOnClickListener { onViewClick(it) }

    }

    /**
     * 点击控件时打日志
     */
    private fun onViewClick(view: View) {
        Tag.logTag(StringDecoder.decode(""))
    }
}
