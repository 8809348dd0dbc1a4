/*
 * Shows a seek bar for background transparency as a percentage. The layout is inflated first, and
 * then the bar is wired up. Each change updates the percent label, and changes made by the user go
 * to the single registered ProgressListener. applyAlpha moves the bar from code and raises outCall
 * so that this change is not passed back to the listener. When a drag ends, the final position is
 * reported to EventTracker.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig
import kotlinx.android.synthetic.main.widget_detail_customization_background_transparent.view.*
import unnamed.EventTracker
import unnamed.StringDecoder

class BackgroundAlphaView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private var listener: ProgressListener? = null
    /**
     * Set by applyAlpha just before it moves the bar. The next onProgressChanged clears it and
     * returns early, so only user changes reach onProgress.
     */
    var outCall: Boolean = false

    init {
        // Inflation must come first, because setupSeekBar uses the synthetic progress view, which
        // exists only after the layout is inflated.
        inflateLayout()
        setupSeekBar()
    }

    private fun setupSeekBar() {
        progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                progressDisplay.text = "$progress%"
                // 由 applyAlpha 触发的变化只重置标记, 不回调
                if (outCall) {
                    outCall = false
                    return
                }
                listener?.onProgress(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Sends the released position (0 if seekBar is null) with the current unlock detail
            // name and unlock way; each of these falls back to empty text.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // 事件埋点
                EventTracker.track(
                    StringDecoder.decode(""),
                    EventTracker.buildEventParams(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        progress = seekBar?.progress ?: 0,
                        detailName = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()?.getDisplayText() ?: "",
                        detailSource = WidgetDetailAct.currentUnlockInfo?.unlockWay ?: ""
                    )
                )
            }

        })
    }

    private fun inflateLayout() {
        // 创建父布局
        LayoutInflater.from(context)
            .inflate(R.layout.widget_detail_customization_background_transparent, this)
    }

    fun getLayoutHeight(): Int {
        // Fixed height: the pipi_dp_50 dimension, converted to pixels.
        return context.resources.getDimensionPixelOffset(R.dimen.pipi_dp_50)
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one.
     */
    fun setListeners(progressListener: ProgressListener) {
        listener = progressListener
    }

    fun applyAlpha(alpha: EditConfig.Alpha) {
        outCall = true
        progress.progress = alpha.alpha
    }

    interface ProgressListener {
        fun onProgress(progress: Int)
    }
}
