/*
 * Shows a tap target that opens the app's picture selector for one image and hands the first
 * returned path to listener. The crop ratio given to the selector is read from aspectRatio at each
 * tap, so a ratio set after construction still applies to the next pick.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalritro.pipi.wallpaper.R
import unnamed.WidgetUtils

/**
 * 照片选择
 */
class PhotoSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    /**
     * Defaults to square; width and height are passed to the selector as floats.
     */
    var aspectRatio: Size = Size(1, 1)
    var listener: OnPhotoSelectListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_detail_quick_start_photo_select, this)
        setOnClickListener {
            WidgetUtils.openPictureSelector(
                context,
                1,
                aspectRatio.width.toFloat(),
                aspectRatio.height.toFloat(),
                object : WidgetUtils.ResultCallback {
                    override fun onResult(paths: List<String>) {
                        // If the result is empty or no listener is set, nothing is reported.
                        if (paths.isNotEmpty()) listener?.onPhotoSelected(paths[0])
                    }
                }
            )
        }
    }

    fun applyAspectRatio(size: Size?) {
        // A null size returns early and keeps the previous ratio.
        aspectRatio = size ?: return
    }

    interface OnPhotoSelectListener {
        fun onPhotoSelected(path: String)
    }
}
