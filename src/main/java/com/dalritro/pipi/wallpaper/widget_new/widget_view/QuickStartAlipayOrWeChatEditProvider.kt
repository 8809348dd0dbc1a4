/*
 * Lets the user edit the text color, background color and transparency of the quick-start widgets
 * and stores those choices. All edits go into one config object, which is read from the widget
 * item or built from defaults for its code. Each update method writes its value into that config
 * and then redraws the widget view through the view-logic helper. getConfigJson serializes the
 * same config, so it reflects every edit made so far. bindView binds the view first and then
 * replays the stored values.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartCustomConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic.QuickStartAlipayOrWeChatViewLogic
import unnamed.BaseEditProvider
import unnamed.WidgetItem

class QuickStartAlipayOrWeChatEditProvider(widgetItem: WidgetItem) : BaseEditProvider(widgetItem) {
    /**
     * Built from the widget code alone; it is used only to supply the fallback background passed
     * to the view logic.
     */
    private val defaultConfig: QuickStartCustomConfig = QuickStartCustomConfig.forWidgetCode(widgetItem.code)
    /**
     * Parsed on first access; if parseConfig yields null, defaults for the widget code are used.
     * Every update mutates this single instance.
     */
    private val _config: QuickStartCustomConfig by lazy { 
        this.widgetItem.parseConfig(QuickStartCustomConfig::class.java) 
            ?: QuickStartCustomConfig.forWidgetCode(this.widgetItem.code) 
    }
    private val viewLogic = QuickStartAlipayOrWeChatViewLogic()

    override fun getConfigJson(): String {
        return GsonUtils.toJson(_config)
    }

    override fun updateTextColor(bean: ColorBean) {
        _config.textColor = bean
        viewLogic.updateTextColor(widgetView, bean)
    }

    /**
     * The base class handles the alpha first; the value is then recorded and the background
     * resource redrawn with it.
     */
    override fun updateAlpha(i: Int) {
        super.updateAlpha(i)
        _config.alpha = i
        viewLogic.updateBgResource(widgetView, i)
    }

    override fun updateBackgroundColor(choose: BackgroundColorChoose) {
        _config.backgroundColor = choose
        viewLogic.updateBackground(widgetView, choose, defaultConfig.backgroundColor)
    }

    override fun getEditConfigs(): List<EditConfig> {
        return listOf(
            EditConfig.BackgroundColor(_config.backgroundColor ),
            EditConfig.Alpha(_config.alpha),
            EditConfig.TextColor(_config.textColor)
        )
    }

    /**
     * viewLogic.bindView runs first because the three update calls draw into widgetView.
     */
    override fun bindView(context: Context) {
        viewLogic.bindView(context, widgetView, widgetItem)
        updateTextColor(_config.textColor)
        updateAlpha(_config.alpha)
        updateBackgroundColor(_config.backgroundColor)
    }

    /**
     * For example, both the Alipay and the WeChat 44 codes share the 44 layout. Any unmatched
     * code, including the 22 sizes, falls through to the 22 layout.
     */
    override fun getLayoutRes(viewCode : String): Int {
        return when (viewCode) {
            WidgetType.Quick_Start_Alipay_42.code, WidgetType.Quick_Start_WeChat_42.code -> com.dalritro.pipi.wallpaper.R.layout.view_widget_quick_start_alipay_or_wechat_42
            WidgetType.Quick_Start_Alipay_44.code, WidgetType.Quick_Start_WeChat_44.code -> com.dalritro.pipi.wallpaper.R.layout.view_widget_quick_start_alipay_or_wechat_44
            else -> com.dalritro.pipi.wallpaper.R.layout.view_widget_quick_start_alipay_or_wechat_22
        }
    }
}
