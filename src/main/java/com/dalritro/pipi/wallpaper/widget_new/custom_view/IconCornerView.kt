/*
 * Shows an icon corner value between minus and plus buttons and keeps it within the bound
 * IconCorner's min and max. bindIconCorner stores the caller's IconCorner and copies its corner
 * into curCorner. Each accepted click steps curCorner by one, writes it back into that same
 * object, updates the text and hands the object to the listener.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig

class IconCornerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    var iconCorner: EditConfig.IconCorner = EditConfig.IconCorner()
    var listener: OnCornerChangeListener? = null
    /**
     * Starts at 10 but is replaced by the corner of whatever bindIconCorner receives.
     */
    var curCorner: Int = 10

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_detail_icon_corner, this)
        updateCornerView()
        bindClickListeners()
    }

    private fun updateCornerView() {
        findViewById<TextView>(R.id.tvCorner).text = iconCorner.corner.toString()
    }

    private fun bindClickListeners() {
        // 设置减号的点击事件
        findViewById<TextView>(R.id.tvSub).setOnClickListener(View.OnClickListener {
            // A decrement below min is dropped without notifying the listener; for example, min 0
            // and curCorner 0 leaves it at 0.
            if (curCorner - 1 < iconCorner.min) return@OnClickListener
            curCorner--
            findViewById<TextView>(R.id.tvCorner).text = curCorner.toString()
            iconCorner.corner = curCorner
            listener?.onCornerChanged(iconCorner)
        })

        // 设置加号的点击事件
        findViewById<TextView>(R.id.tvAdd).setOnClickListener() {
            // An increment past max is dropped the same way.
            if (curCorner + 1 > iconCorner.max) return@setOnClickListener
            curCorner++
            findViewById<TextView>(R.id.tvCorner).text = curCorner.toString()
            iconCorner.corner = curCorner
            listener?.onCornerChanged(iconCorner)
        }
    }

    fun bindIconCorner(corner: EditConfig.IconCorner) {
        this.iconCorner = corner
        curCorner = corner.corner
        findViewById<TextView>(R.id.tvCorner).text = curCorner.toString()
    }

    public interface OnCornerChangeListener {
        /**
         * 变换监听回调
         */
        fun onCornerChanged(corner: EditConfig.IconCorner)
    }
}
