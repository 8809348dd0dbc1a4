/*
 * Edit screen logic for the wooden fish widget previews. It picks one of four preview layouts by
 * widget code and loads the saved WoodenFishConfig, or a type default when parsing yields null.
 * Each edit goes to the WoodenFishPreview found in rootView. Color edits store the choice in
 * config, then pass the preview a freshly built default config for the same code alongside the
 * choice. Both preview and config are lazy, so the view lookup happens only on first use and needs
 * rootView to hold the layout by then.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.bean.WoodenFishConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.custom_view.woodenfish.WoodenFishPreview
import unnamed.BaseEditProvider
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.WidgetDataBean
import unnamed.WidgetItem

class CreativityWoodenFishEditProvider(widgetItem: WidgetItem) : BaseEditProvider(widgetItem) {

    /**
     * The !! throws if the chosen layout has no woodenFishPreview view.
     */
    private val previewLazy = lazy {
        rootView.findViewById<WoodenFishPreview>(R.id.woodenFishPreview)!!
    }
    private val preview: WoodenFishPreview by previewLazy
    private val configLazy = lazy {
        widgetItem.parseConfig(WoodenFishConfig::class.java)
            ?: WoodenFishConfig.createForType(widgetItem.code)
    }
    private val config: WoodenFishConfig by configLazy

    override fun getLayoutRes(code: String): Int {
        // For example, the Creativity_WoodenFish2_42 code selects
        // view_widget_woodenfish2_preview_42. Any code matching none of the three checks,
        // including unknown ones, gets view_widget_woodenfish_preview_22.
        return if (code == WidgetType.Creativity_WoodenFish2_22.code)
            R.layout.view_widget_woodenfish2_preview_22
        else if (code == WidgetType.Creativity_WoodenFish2_42.code)
            R.layout.view_widget_woodenfish2_preview_42
        else if (code == WidgetType.Creativity_WoodenFish_42.code)
            R.layout.view_widget_woodenfish_preview_42
        else
            R.layout.view_widget_woodenfish_preview_22
    }

    override fun onAutoClickChanged(enabled: Boolean) {
        // The preview follows the stored config.autoClick.auto value, not the enabled argument.
        preview.setAutoClick(config.autoClick.auto)
    }

    /**
     * The event carries the current effect name, sound name and widget code taken from config and
     * widgetItem.
     */
    override fun reportEditEvent() {
        EventTracker.report(
            StringDecoder.decode(""),
            EventTracker.buildEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                config.specialEffects.effectName,
                config.sound.soundName,
                StringDecoder.decode(if (config.autoClick.auto) "" else ""),
                allExtList = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()?.getDisplayText() ?: "",
                nowSelectVal = widgetItem.code,
            )
        )
    }

    /**
     * The first four entries are config's own EditConfig objects, so edits to them change config
     * directly. The two colors are wrapped from the current values.
     */
    override fun getEditConfigs(): List<EditConfig> {
        return listOf(
            config.clickText,
            config.specialEffects,
            config.sound,
            config.autoClick,
            EditConfig.BackgroundColor(config.backgroundColor),
            EditConfig.TextColor(config.textColor)
        )
    }

    override fun bindView(context: Context) {
        // The second argument is a fresh default for this code, passed so the preview has the
        // original values beside the saved ones.
        preview.applyConfig(config, WoodenFishConfig.createForType(widgetItem.code))
    }

    override fun getConfigJson(): String {
        return GsonUtils.toJson(config)
    }

    override fun updateAlpha(alpha: Int) {
    }

    override fun updateData(dataBean: WidgetDataBean) {
    }

    override fun updateBackgroundColor(choose: BackgroundColorChoose) {
        config.backgroundColor = choose

        // A new default config is built on every call, only to supply the original background
        // color.
        preview.setBackgroundColors(choose, WoodenFishConfig.createForType(widgetItem.code).backgroundColor)
    }

    override fun updateTextColor(bean: ColorBean) {
        config.textColor = bean

        val originConfig = WoodenFishConfig.createForType(widgetItem.code)
        preview.setTextColors(bean, originConfig.textColor)
    }

    /**
     * Only changes what the preview shows. config.clickText is not touched, so getConfigJson still
     * holds the stored text.
     */
    override fun updateText(text: String) {
        preview.setText(text)
    }

    override fun updateText() {
        // Re-shows the stored click text, undoing any unsaved text passed to updateText(text).
        preview.setText(config.clickText.text)
    }
}
