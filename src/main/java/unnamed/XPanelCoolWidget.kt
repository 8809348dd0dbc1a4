/*
 * Edit provider for the XPanel cool widget. It picks a preview layout from the type code and holds
 * an XPanelConfig that starts from that type's defaults. On bind, the item's saved config replaces
 * the defaults when it parses. Each update method writes the value into the config and pushes it
 * to the view logic, so getConfigJson serializes the edited values and getEditConfigs offers the
 * current text color, background and alpha.
 */
package unnamed

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.XPanelConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig
import com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic.XPanelCoolViewLogic

class XPanelCoolWidget(item: WidgetItem) : BaseEditProvider(item) {
    override fun isSupported(type: String): Boolean {
        return true
    }

    /**
     * This is assigned in the init block at the end, which runs after viewLogic is created.
     */
    private var config: XPanelConfig
    override fun getLayoutRes(type: String): Int {
        // Any code other than 42 or 44 falls back to the 22 layout.
        return when (type) {
            WidgetType.XPanel_Cool_42.code -> R.layout.layout_widget_xpanel_cool_42_1_preview
            WidgetType.XPanel_Cool_44.code -> R.layout.layout_widget_xpanel_cool_44_1_preview
            else -> R.layout.layout_widget_xpanel_cool_22_1_preview
        }
    }

    private val viewLogic: XPanelCoolViewLogic = XPanelCoolViewLogic(item)

    override fun bindView(context: Context) {
        viewLogic.bind(rootView, widgetItem)

        viewLogic.refreshAll()

        val maybeConfig = widgetItem.parseConfig(XPanelConfig::class.java)
        // When parsing returns null, the type defaults set in init stay in place.
        if (maybeConfig != null) {
            config = maybeConfig
        }

        // Saved colors are reapplied through the update methods, so the config and the view logic
        // stay in step.
        updateTextColor(config.textColor)


        updateBackgroundColor(config.backgroundColor)
    }

    override fun getConfigJson(): String {
        return GsonUtils.toJson(config)
    }

    override fun updateTextColor(bean: ColorBean) {
        config.textColor = bean
        viewLogic.updateTextColor(bean)
    }



    override fun updateBackgroundColor(choose: BackgroundColorChoose) {
        config.backgroundColor = choose
        viewLogic.updateBackgroundColor(choose)
    }

    override fun updateAlpha(alpha: Int) {
        // The base class handles alpha first, and then the value is stored and shown.
        super.updateAlpha(alpha)
        config.alpha = alpha
        viewLogic.updateBackgroundAlpha(alpha)
    }

    override fun getEditConfigs(): List<EditConfig> {
        return listOf(
            EditConfig.TextColor(config.textColor),
            EditConfig.BackgroundColor(config.backgroundColor),
            EditConfig.Alpha(config.alpha)
        )
    }

    init {
        config = XPanelConfig.createForType(item.code)
    }
}
