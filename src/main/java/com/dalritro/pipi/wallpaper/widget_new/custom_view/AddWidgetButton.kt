/*
 * Compound button that inflates its own layout into this FrameLayout and switches between two
 * states. In the normal state the icon-and-text row shows and clicks are enabled; in the loading
 * state a Lottie animation replaces the row and the view is disabled. XML attributes set the
 * initial text, icon, icon visibility and text color.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalritro.pipi.wallpaper.R

class AddWidgetButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * These lookups run lazily, so they resolve only after the inflate in init has added the
     * children.
     */
    private val llButton: LinearLayout by lazy { findViewById(R.id.llButton) }
    private val ivIcon: ImageView by lazy { findViewById(com.belbezo.xxbz.R.id.ivIcon) }
    private val tvText: TextView by lazy { findViewById(com.belbezo.xxbz.R.id.tvText) }
    private val laLoading: LottieAnimationView by lazy { findViewById(R.id.laLoading) }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_widget_add_button, this)
        attrs?.let {
            val array = context.obtainStyledAttributes(it, R.styleable.AddWidgetButton)
            // Styleable indices: 0 text color, 1 icon, 2 icon visibility, 3 text
            val text = array.getString(3) ?: ""
            // Falls back to icon_play_widget_detail when the icon attribute is absent.
            val icon = array.getResourceId(
                1,
                R.mipmap.icon_play_widget_detail
            )
            val iconVisible = array.getInt(2, View.VISIBLE)
            // -0x1 is 0xFFFFFFFF, which is opaque white in ARGB.
            val textColor = array.getColor(0, -0x1)
            ivIcon.visibility = iconVisible
            tvText.setTextColor(textColor)
            setText(text)
            setIcon(icon)
            // Recycled only after every read, since the TypedArray must not be used afterwards.
            array.recycle()
        }
        // Runs even when attrs is null, so every new button starts enabled with the loading
        // animation hidden.
        showNormal()
    }

    fun setIcon(resId: Int) {
        ivIcon.setImageResource(resId)
    }

    fun setIconVisible(visibility: Int) {
        ivIcon.visibility = visibility
    }

    fun setText(text: String) {
        tvText.text = text
    }

    fun showNormal() {
        isEnabled = true
        llButton.visibility = View.VISIBLE
        laLoading.visibility = View.GONE
    }

    fun showLoading() {
        isEnabled = false
        llButton.visibility = View.GONE
        laLoading.visibility = View.VISIBLE
    }
}
