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

    private val previewLazy = lazy {
        getCameraRootView().findViewById<WoodenFishPreview>(R.id.woodenFishPreview)
    }
    private val preview: WoodenFishPreview by previewLazy
    private val configLazy = lazy {
        getWidgetItem().parseConfig(WoodenFishConfig::class.java)
            ?: WoodenFishConfig.fromCode(getWidgetItem().code)
    }
    private val config: WoodenFishConfig by configLazy

    override fun getPreviewLayoutId(code: String): Int {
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
        preview.setAutoClick(config.autoClick.auto)
    }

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
                allExtList = WidgetDetailAct.current()?.activityRef()?.get()?.currentTitle() ?: "",
                nowSelectVal = getWidgetItem().code,
            )
        )
    }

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

    override fun initView(context: Context) {
        preview.applyConfig(config, WoodenFishConfig.fromCode(getWidgetItem().code))
    }

    override fun getConfigJson(): String {
        return GsonUtils.toJson(config)
    }

    override fun setBackgroundAlpha(alpha: Int) {
    }

    override fun updateData(dataBean: WidgetDataBean) {
    }

    override fun setBackgroundColor(choose: BackgroundColorChoose) {
        config.backgroundColor = choose

        preview.setBackgroundColors(choose, WoodenFishConfig.fromCode(getWidgetItem().code).backgroundColor)
    }

    override fun setTextColor(bean: ColorBean) {
        config.textColor = bean

        val originConfig = WoodenFishConfig.fromCode(getWidgetItem().code)
        preview.setTextColors(bean, originConfig.textColor)
    }

    override fun onClickTextChanged(text: String) {
        preview.updateText(text)
    }

    override fun refreshClickText() {
        preview.setText(config.clickText.text)
    }
}
