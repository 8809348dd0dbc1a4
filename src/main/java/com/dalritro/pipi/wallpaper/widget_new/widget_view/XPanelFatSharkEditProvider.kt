/*
 * Drives the editing preview for the X-Panel fat shark widget, which has the same three edit
 * options as the dinosaur widget: text colour, background and alpha. One lazily loaded config is
 * the shared state. Every setter writes into it and then asks the logic helper to repaint, and
 * getConfigJson serialises whatever it holds at that moment. bindView needs the text views
 * collected and the widget filled before the saved values are replayed through the setters.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.XPanelConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic.XPanelFatSharkLogic
import unnamed.BaseEditProvider
import unnamed.WidgetItem

/**
 * X-Panel Fat Shark 编辑 Provider
 */
class XPanelFatSharkEditProvider(item: WidgetItem) : BaseEditProvider(item) {
    
    private val logic = XPanelFatSharkLogic()
    
    /**
     * Parsed from the item once, on first use; a null result is replaced by the default config
     * that XPanelConfig builds for this widget code.
     */
    private val configLazy = lazy {
        item.parseConfig(XPanelConfig::class.java) ?: XPanelConfig.createForType(item.code)
    }
    
    private val config: XPanelConfig by configLazy
    
    override fun isSupported(widgetCode: String): Boolean = true
    
    /**
     * Only the 42 and 44 codes map to their own preview layouts; every other code gets the 22
     * preview layout.
     */
    override fun getLayoutRes(widgetCode: String): Int = when (widgetCode) {
        WidgetType.XPanel_Fat_Shark_42.code -> R.layout.view_widget_xpanel_fat_shark_42_1_preview
        WidgetType.XPanel_Fat_Shark_44.code -> R.layout.view_widget_xpanel_fat_shark_44_1_preview
        else -> R.layout.view_widget_xpanel_fat_shark_22_1_preview
    }
    
    override fun getConfigJson(): String = GsonUtils.toJson(config)
    
    override fun getEditConfigs() = listOf(
        EditConfig.TextColor(config.textColor),
        EditConfig.BackgroundColor(config.backgroundColor),
        EditConfig.Alpha(config.alpha)
    )
    
    override fun bindView(context: Context) {
        // Collected first because the text-colour repaint receives no root view and depends on
        // these views being gathered.
        logic.collectTextViews(rootView)
        logic.updateWidget(rootView, item)
        
        // Pushes the stored values through the public setters, so the preview and config stay
        // identical without separate painting code.
        updateTextColor(config.textColor)
        updateBackgroundColor(config.backgroundColor)
        updateAlpha(config.alpha)
    }
    
    override fun updateTextColor(colorBean: ColorBean) {
        config.textColor = colorBean
        logic.updateTextColors(colorBean, item)
    }
    
    override fun updateBackgroundColor(backgroundColorChoose: BackgroundColorChoose) {
        config.backgroundColor = backgroundColorChoose
        logic.updateBackgroundColor(rootView, backgroundColorChoose, item)
    }
    
    override fun updateAlpha(alpha: Int) {
        // The base class sees the new alpha before it is stored; the logic helper then changes
        // only the background's alpha.
        super.updateAlpha(alpha)
        config.alpha = alpha
        logic.applyBackgroundAlpha(rootView, alpha)
    }
}
