/*
 * Shows an air conditioner's on/off state, mode, fan speed, swing and temperature over a tinted
 * background. The init block inflates a fixed layout into this ConstraintLayout. Callers then push
 * an AirConditionerWidgetState through updateState and style the ivBg image through
 * updateBackground and setBackgroundAlpha. Every method reaches its child views through synthetic
 * lookups on that inflated layout, so each one depends on init having run, and the constructor
 * makes sure it has.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view.air_conditioner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.bean.AirConditionerWidgetState
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose

import kotlinx.android.synthetic.main.view_widget_creativity_air_conditioner_control.view.*

import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper

class AirConditionerControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    /**
     * Passing this as the root attaches the layout's children directly to this view, and only
     * after that do ivBg, ivMode and the other ids resolve.
     */
    init {
        LayoutInflater
            .from(context)
            .inflate(R.layout.view_widget_creativity_air_conditioner_control, this)
    }

    fun updateBackground(backgroundChoose: BackgroundColorChoose) {
        // The trailing lambda clears ivBg to a transparent image, and BackgroundColorHelper
        // decides when or whether it runs.
        BackgroundColorHelper.applyBackgroundColor(context, ivBg, backgroundChoose) {
            ivBg.setImageResource(android.R.color.transparent)
        }
    }

    fun setBackgroundAlpha(backgroundAlpha: Int) {
        BackgroundAlphaHelper.applyAlpha(ivBg, backgroundAlpha)
    }

    fun updateState(state: AirConditionerWidgetState) {
        // When state is false, every readout turns INVISIBLE rather than GONE, so the layout keeps
        // its space and the other views don't shift.
        if (state.state) {
            ivMode.visibility = VISIBLE
            tvWindSpeed.visibility = VISIBLE
            ivWindSpeed.visibility = VISIBLE
            tvWindDirection.visibility = VISIBLE
            ivWindDirection.visibility = VISIBLE
            tvTemperature.visibility = VISIBLE
            tvTemperature2.visibility = VISIBLE

            // Only mode 2 gives the hot icon, and any other value, unknown ones included, shows
            // cold.
            ivMode.setImageResource(if (state.mode == 2) R.mipmap.ic_widget_creativity_air_conditioner_hot else R.mipmap.ic_widget_creativity_air_conditioner_cold)
            // Speeds 1 to 3 map to their own icons, and 0, negative values or 4 and up fall back
            // to the speed1 icon.
            ivWindSpeed.setImageResource(
                when (state.windSpeed) {
                    1 -> R.mipmap.ic_widget_creativity_air_conditioner_speed1
                    2 -> R.mipmap.ic_widget_creativity_air_conditioner_speed2
                    3 -> R.mipmap.ic_widget_creativity_air_conditioner_speed3
                    else -> R.mipmap.ic_widget_creativity_air_conditioner_speed1
                }
            )
            // This overrides the VISIBLE set above: windDirection 1 keeps the label and icon,
            // while 0 or any other value hides both.
            val wd = state.windDirection == 1
            tvWindDirection.visibility = if (wd) VISIBLE else INVISIBLE
            ivWindDirection.visibility = if (wd) VISIBLE else INVISIBLE
            // Only the number is written, and tvTemperature2 gets its visibility changed here but
            // no text.
            tvTemperature.text = state.temperature.toString()
        } else {
            ivMode.visibility = INVISIBLE
            tvWindSpeed.visibility = INVISIBLE
            ivWindSpeed.visibility = INVISIBLE
            tvWindDirection.visibility = INVISIBLE
            ivWindDirection.visibility = INVISIBLE
            tvTemperature.visibility = INVISIBLE
            tvTemperature2.visibility = INVISIBLE
        }
    }

}
