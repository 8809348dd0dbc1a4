/*
 * Holds an air-conditioner creativity widget's effect flag, plus the background and alpha passed
 * to CreativityConfig, which default to a mipmap background and alpha 100.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import androidx.annotation.Keep

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose

@Keep
class AirConditionerConfig(var effect: Boolean = false,
                           backgroundColor: BackgroundColorChoose = BackgroundColorChoose.fromResource
                               (R.mipmap.bg_widget_crativity_shake_avatar_1),
                           alpha: Int = 100,) :
    CreativityConfig(backgroundColor, alpha) {

    companion object AirConditionerConfigFactory {
        /**
         * This returns the all-default config, whatever code is passed.
         */
        fun create(code: String): AirConditionerConfig {
           return AirConditionerConfig()
        }
    }
}
