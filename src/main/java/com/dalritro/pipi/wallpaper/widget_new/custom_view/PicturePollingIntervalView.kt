/*
 * Shows a picture polling interval's name as a tappable row, and tapping it opens a custom dialog
 * for choosing a new interval. setInterval stores the EditConfig.PicturePollingInterval object and
 * fills tvInterval from the PollingIntervalEnum entry whose time matches. The dialog callback
 * writes the chosen time back into that same stored object, refreshes the label and then notifies
 * the listener.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig
import unnamed.DialogBuilder

class PicturePollingIntervalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * Null until setInterval runs. A selection made before then still updates the label and the
     * listener, but the chosen time is not stored anywhere.
     */
    private var interval: EditConfig.PicturePollingInterval? = null
    /**
     * Called once per selection in the dialog. It runs after the stored interval and the label are
     * updated, so it reads the new value.
     */
    var listener: OnIntervalChangedListener? = null

    interface OnIntervalChangedListener {
        fun onIntervalChanged()
    }

    companion object {
        /**
         * Does nothing when the context is not an Activity, because the dialog builder is only
         * created inside the safe cast.
         */
        private fun showIntervalDialog(
            context: Context,
            view: PicturePollingIntervalView,
            anchor: View
        ) {
            (context as? Activity)?.let {
                DialogBuilder.Builder(it)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .enableDrag(false)
                    .hasShadowBg(false)
                    .asCustom(PicturePollingIntervalDialog(context,
                        { interval ->
                            view.interval?.interval = interval.time
                            view.findViewById<TextView>(R.id.tvInterval)?.text =
                                interval.enumName
                            view.listener?.onIntervalChanged()
                        }))
                    .show()
            }
        }
    }

    init {
        LayoutInflater.from(context)
            .inflate(com.dalritro.pipi.wallpaper.R.layout.widget_detail_picture_polling_interval, this)
        setOnClickListener {
            showIntervalDialog(context, this, it)
        }
    }

    fun setInterval(interval: EditConfig.PicturePollingInterval) {
        this.interval = interval
        // Matches by time only. A stored interval that equals no enum time leaves the label empty
        // instead of showing a number.
        val intervalEnum = PicturePollingIntervalDialog.PollingIntervalEnum.values()
            .find {
                it.time == interval.interval
            }
        findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvInterval)?.text =
            intervalEnum?.enumName ?: ""
    }
}
