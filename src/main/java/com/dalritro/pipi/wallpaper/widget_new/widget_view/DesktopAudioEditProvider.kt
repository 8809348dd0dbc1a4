/*
 * Lets a user edit a desktop audio widget and reports the result. The config is read once from the
 * widget item, or built as a default for the widget code. Each apply method changes that shared
 * config first and then asks the view logic to redraw only the affected part of the edit view.
 * bindView draws every part from the current config, getConfigJson serializes the same instance,
 * and onSave sends an analytics event built from it.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context

import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.bean.DesktopAudioConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic.DesktopAudioViewLogic

import unnamed.BaseEditProvider
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.WidgetItem

class DesktopAudioEditProvider(item: WidgetItem) : BaseEditProvider(item) {
    private val viewLogic = DesktopAudioViewLogic()
    /**
     * Computed on first access and then cached, so every edit mutates this one instance; if
     * parsing returns null, a default for the widget code is used instead.
     */
    private val configLazy = lazy {
        widgetItem.parseConfig(DesktopAudioConfig::class.java) ?: DesktopAudioConfig.createForCode(widgetItem.code)
    }
    private val config by configLazy

    override fun getEditConfigs(): List<EditConfig> {
        return listOf(
            config.desktopAudio,
            EditConfig.BackgroundColor(config.backgroundColor),
            EditConfig.Alpha(config.alpha),
            EditConfig.TextColor(config.textColor)
        )
    }

    override fun applyBackgroundColor(choose: BackgroundColorChoose) {
        config.backgroundColor = choose
        // A freshly built default for the same code is passed to the background update alongside
        // the edited config.
        val old = DesktopAudioConfig.createForCode(widgetItem.code)
        viewLogic.updateBackground(editView, editView.context, config, old)
    }

    override fun applyTextColor(bean: ColorBean) {
        config.textColor = bean
        val context = editView.context
        viewLogic.updateTextColor(editView, context, config)
    }

    override fun applyAlpha(alpha: Int) {
        config.alpha = alpha
        val context = editView.context
        viewLogic.updateBackgroundAlpha(editView, context, config)
    }

    /**
     * Only the avatar is redrawn here; colors and alpha keep whatever was last applied.
     */
    override fun refreshView() {
        viewLogic.updateAvatar(editView, config)
    }

    override fun getConfigJson(): String = GsonUtils.toJson(config)

    /**
     * Runs all four view updates in turn so the edit view matches the loaded config.
     */
    override fun bindView(context: Context) {
        val old = DesktopAudioConfig.createForCode(widgetItem.code)
        viewLogic.updateAvatar(editView, config)
        viewLogic.updateBackground(editView, context, config, old)
        viewLogic.updateTextColor(editView, context, config)
        viewLogic.updateBackgroundAlpha(editView, context, config)
    }

    override fun getLayoutRes(code: String): Int {
        // Every code except the 42 type, including unknown codes, gets the 22 layout.
        return if (code == WidgetType.Creativity_DesktopAudio_42.code) {
            R.layout.view_widget_desktop_audio_42_1
        } else {
            R.layout.view_widget_desktop_audio_22_1
        }
    }

    override fun onSave() {
        // The base save runs before the analytics report is built.
        super.onSave()
        val audioConfig = config.desktopAudio
        // For a non-local voice the voice name is reported, and a null name becomes an empty
        // string.
        val job = if (audioConfig.voice.localVoice) {
            StringDecoder.decode("")
        } else {
            audioConfig.voice.voiceName ?: ""
        }
        // The avatar label is chosen by itemType: -1, 0, 1, or any other value.
        val avatar = when (audioConfig.avatar.itemType) {
            -1 -> StringDecoder.decode("")
            0 -> StringDecoder.decode("")
            1 -> StringDecoder.decode("")
            else -> StringDecoder.decode("")
        }
        val text = audioConfig.componentText + StringDecoder.decode("") + audioConfig.messageText
        val tracker = EventTracker.instance
        // The unlock source is empty when the unlock info, its weak reference or the referenced
        // activity is null.
        tracker.report(
            StringDecoder.decode(""),
            tracker.createEventParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                job, avatar,
                unlockSource = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()?.getDisplayText() ?: "",
                content = text,
                widgetCode = widgetItem.code
            )
        )
    }
}
