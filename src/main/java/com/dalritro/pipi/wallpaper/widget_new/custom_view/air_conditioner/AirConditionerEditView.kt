/*
 * Turns the clicks and checkbox changes on an air-conditioner edit panel into calls on an
 * AirConditionerEditListener. It keeps the EditConfig.AirConditioner last passed to
 * updateConditioner and changes that object's effect flag in place. Until that first call, the
 * open button and the checkbox do nothing. The config's control flag decides whether the effect
 * group shows and which callback the open button fires.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view.air_conditioner

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.PermissionUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig

import kotlinx.android.synthetic.main.widget_detail_custom_air_conditioner.view.*

class AirConditionerEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    // This is null until updateConditioner runs, and the handlers below return early while it is
    // null.
    private var conditioner: EditConfig.AirConditioner? = null

    init {
        LayoutInflater
            .from(context)
            .inflate(R.layout.widget_detail_custom_air_conditioner, this)

        // The overlay entry shows only on API 23 (M) and above, which matches the version check in
        // requestOverlayPermission.
        tvFloat.visibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) VISIBLE else GONE
        tvFloat.setOnClickListener { requestOverlayPermission() }
        cbEffect.setOnCheckedChangeListener { _, isChecked -> onEffectChanged(isChecked) }
        tvOpen.setOnClickListener { onOpenClick() }
        tvPreview.setOnClickListener { onPreviewClick() }
    }

    fun updateConditioner(conditioner: EditConfig.AirConditioner) {
        this.conditioner = conditioner
        // The config is stored before isChecked is set, so if the checked listener fires,
        // onEffectChanged finds effect already equal and returns without notifying.
        gpEffect.visibility = if (conditioner.control) GONE else VISIBLE
        cbEffect.isChecked = conditioner.effect
    }

    private fun requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both callbacks are empty, so neither this view nor its listener learns the result of
            // the request.
            PermissionUtils.requestDrawOverlays(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                }

                override fun onDenied() {
                }
            })
        }
    }

    private fun onPreviewClick() {
        listener?.onPreviewClicked()
    }

    // Only a real change in non-control mode reaches the listener. For example, with effect false,
    // checking the box sets effect to true and calls onEffectChanged(true).
    private fun onEffectChanged(isChecked: Boolean) {
        val conditioner = this.conditioner ?: return
        if (conditioner.control) return
        if (conditioner.effect == isChecked) return
        conditioner.effect = isChecked
        listener?.onEffectChanged(isChecked)
    }

    // If control is true this fires onOpenClicked, and if not it fires onOpenEffectClicked.
    private fun onOpenClick() {
        val conditioner = this.conditioner ?: return
        if (conditioner.control) {
            listener?.onOpenClicked()
        } else {
            listener?.onOpenEffectClicked()
        }
    }

    // Every call uses ?., so while this is null, events are dropped without error.
    var listener: AirConditionerEditListener? = null

    interface AirConditionerEditListener {
        /**
         * 预览按钮点击时触发
         */
        fun onPreviewClicked()

        /**
         * 开启按钮点击且为控制模式时触发
         */
        fun onOpenClicked()

        /**
         * This fires only in non-control mode, after the stored config's effect has already been
         * set to this value.
         */
        fun onEffectChanged(effect: Boolean)

        /**
         * 开启按钮点击且非控制模式时触发
         */
        fun onOpenEffectClicked()
    }
}
