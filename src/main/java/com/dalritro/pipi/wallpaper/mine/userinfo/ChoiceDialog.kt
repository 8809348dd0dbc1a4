package com.dalritro.pipi.wallpaper.mine.userinfo

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView

/**
 * A bottom sheet that lists [options], the [selected] one marked; a tap picks one and closes it.
 * The profile page's gender and age dialogs are this.
 */
open class ChoiceDialog(
    context: Context,
    private val options: List<String>,
    private val selected: Int,
    private val onPicked: (String) -> Unit
) : BaseBottomPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_user_info_choice

    override fun onCreate() {
        super.onCreate()
        val list = findViewById<LinearLayout>(R.id.llOptions)
        options.forEachIndexed { index, option ->
            list.addView(TextView(context).apply {
                text = option
                gravity = Gravity.CENTER
                isSelected = index == selected
                setOnClickListener {
                    onPicked(option)
                    dismiss()
                }
            })
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
    }
}
