/*
 * Bundles the settings of a desktop voice widget: the voice setting, background, text colour and
 * alpha, each with a default. The default voice setting starts from an empty DesktopAudioBean, an
 * avatar with itemType 1 (the default-picture mode) and two empty strings. createForCode builds a
 * config whose background image depends on the widget code, and leaves every other field at its
 * default.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import android.graphics.Color
import androidx.annotation.Keep
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig

/**
 * 桌面语音数据类
 * @property desktopAudio DesktopAudioSetting
 * @property backgroundColor BackgroundColorChoose
 * @property textColor ColorBean
 * @property alpha Int
 * @constructor
 */
@Keep
class DesktopAudioConfig(
    val desktopAudio: EditConfig.DesktopAudioSetting = EditConfig.DesktopAudioSetting(
        DesktopAudioBean(),
        DesktopAudioAvatarBean(itemType = 1),
        "",
        ""
    ),
    var backgroundColor: BackgroundColorChoose = BackgroundColorChoose.fromResource(R.mipmap.bg_widget_desktop_audio_22_1),
    var textColor: ColorBean = ColorBean.fromColor(Color.WHITE),
    var alpha: Int = 100,
) {
    companion object {
        fun createForCode(code: String): DesktopAudioConfig {
            // Only the Creativity_DesktopAudio_42 code gets the 42 background. Every other code,
            // unknown ones included, gets the 22 background, which is the same as the constructor
            // default.
            val bean = if (code == WidgetType.Creativity_DesktopAudio_42.code) {
                DesktopAudioConfig(
                    backgroundColor = BackgroundColorChoose.fromResource(R.mipmap.bg_widget_desktop_audio_42_1)
                )
            } else {
                DesktopAudioConfig(
                    backgroundColor = BackgroundColorChoose.fromResource(R.mipmap.bg_widget_desktop_audio_22_1)
                )
            }
            return bean
        }
    }
}
