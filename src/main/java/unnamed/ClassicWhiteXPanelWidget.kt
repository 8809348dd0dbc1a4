/*
 * An edit provider for a classic white XPanel widget that keeps an XPanelConfig and a view logic
 * object in step. Each update setter writes the new value into the config and then forwards it to
 * the logic, and getConfigJson serializes that config with Gson. bindView must run once rootView
 * exists: it binds and refreshes the logic, swaps in a stored config when one parses, then replays
 * all three settings so the view matches the config.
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
import com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic.XPanelClassicWhiteLogic

class ClassicWhiteXPanelWidget(item: WidgetItem) : BaseEditProvider(item) {

    private val logic: XPanelClassicWhiteLogic = XPanelClassicWhiteLogic(item)
    /**
     * Starts from the defaults for item.code; bindView replaces it with the stored config when
     * parsing succeeds.
     */
    private var config: XPanelConfig = XPanelConfig.createForType(item.code)

    override fun getConfigJson(): String {
        return GsonUtils.toJson(config)
    }

    override fun updateTextColor(bean: ColorBean) {
        config.textColor = bean
        logic.updateTextColor(bean)
    }

    override fun updateBackgroundColor(choose: BackgroundColorChoose) {
        config.backgroundColor = choose
        logic.updateBackgroundColor(choose)
    }

    override fun updateAlpha(i: Int) {
        // The base class handles alpha first; the config and background logic are updated
        // afterwards.
        super.updateAlpha(i)
        config.alpha = i
        logic.updateBackgroundAlpha(i)
    }

    /**
     * Values are read from the config at call time, so the list reflects the latest updates.
     */
    override fun getEditConfigs(): List<EditConfig> {
        return listOf(
            EditConfig.TextColor(config.textColor),
            EditConfig.BackgroundColor(config.backgroundColor),
            EditConfig.Alpha(config.alpha)
        )
    }

    override fun isSupported(code: String): Boolean {
        return true
    }

    /**
     * Only the 42 and 44 codes get their own layouts; every other code falls back to the 22_1
     * preview.
     */
    override fun getLayoutRes(code: String): Int {
        return when (code) {
            WidgetType.XPanel_Classic_42.code -> R.layout.layout_widget_xpanel_classic_white_42_1_preview
            WidgetType.XPanel_Classic_44.code -> R.layout.layout_widget_xpanel_classic_white_44_1_preview
            else -> R.layout.layout_widget_xpanel_classic_white_22_1_preview
        }
    }

    override fun bindView(context: Context) {
        logic.bind(rootView, widgetItem)
        logic.refresh()
        // A null parse result leaves the default config in place.
        widgetItem.parseConfig(XPanelConfig::class.java)
            ?.let {
                config = it
            }
        // Replaying through the class's own setters writes the same values back into config and
        // pushes each one to the logic.
        updateTextColor(config.textColor)
        updateBackgroundColor(config.backgroundColor)
        updateAlpha(config.alpha)
    }

}
