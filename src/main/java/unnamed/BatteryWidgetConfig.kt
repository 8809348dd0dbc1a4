/*
 * Holds the editable settings of a battery widget and keeps its view in step with them. Each
 * update method writes the new value into a BatteryCustomConfig and passes it to a
 * BatteryViewLogic that redraws the view. getConfigJson serializes that config. getEditConfigs and
 * getLayoutRes choose the edit options and the layout from the widget code. bindView must run once
 * rootView exists, and it reapplies any saved config.
 */
package unnamed

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.BatteryCustomConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig
import com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic.BatteryViewLogic

/**
 * @desc  : 功能描述：电量
 */
class BatteryWidgetConfig(widgetItem: WidgetItem) : BaseEditProvider(widgetItem) {

    /**
     * Starts from defaults for this widget code; bindView replaces it when the item holds a saved
     * config that parses.
     */
    private var config = BatteryCustomConfig.createForCode(widgetItem.code)
    private val batteryLogic = BatteryViewLogic(widgetItem)

    /**
     * Only the Pill code returns true; every other code, including others that getLayoutRes maps,
     * returns false.
     */
    override fun isSupported(type: String): Boolean {
        return when (type) {
            WidgetType.XPanel_Pill.code -> true
            else -> false
        }
    }

    /**
     * Serializes the current config, so it carries every update applied since construction or
     * since bindView loaded a saved one.
     */
    override fun getConfigJson(): String {
        return GsonUtils.toJson(config)
    }

    /**
     * Writing into config first keeps getConfigJson in step with what the view shows.
     */
    override fun updateTextColor(bean: ColorBean) {
        config.textColor = bean
        batteryLogic.updateTextColor(bean)
    }

    /**
     * The same value is stored as alpha and handed to the view logic as the background level.
     */
    override fun updateAlpha(value: Int) {
        super.updateAlpha(value)
        config.alpha = value
        batteryLogic.updateBackgroundLevel(value)
    }

    /**
     * For example, Expression_12 offers background color and alpha but no text color; unknown
     * codes offer nothing.
     */
    override fun getEditConfigs(): List<EditConfig> {
        return when (widgetItem.code) {
            WidgetType.XPanel_Strange_Face.code,
            WidgetType.XPanel_Panda.code -> {
                listOf(EditConfig.TextColor(config.textColor))
            }

            WidgetType.XPanel_Pill.code -> {
                listOf(
                    EditConfig.TextColor(config.textColor),
                    EditConfig.BackgroundColor(config.backgroundColor)
                )
            }

            WidgetType.XPanel_Expression_12.code, WidgetType.XPanel_Expression_21.code ->
                listOf(
                    EditConfig.BackgroundColor(config.backgroundColor),
                    EditConfig.Alpha(config.alpha)
                )

            WidgetType.XPanel_Mlik_TEA_BEAR_22.code -> listOf(
                EditConfig.TextColor(config.textColor),
                EditConfig.BackgroundColor(config.backgroundColor),
                EditConfig.Alpha(config.alpha)
            )

            else -> emptyList()
        }
    }

    /**
     * rootView is handed over before the battery level and colors are applied, so those calls draw
     * on this view.
     */
    override fun bindView(context: Context) {
        batteryLogic.rootView = rootView
        batteryLogic.updateBatteryLevel()
        widgetItem.parseConfig(BatteryCustomConfig::class.java)?.let {
            config = it
            updateTextColor(it.textColor)
            updateBackgroundColor(config.backgroundColor)
        }
    }

    /**
     * Any unmatched type falls back to the pill layout.
     */
    override fun getLayoutRes(type: String): Int {
        return if (type == WidgetType.XPanel_Strange_Face.code) {
            R.layout.view_widget_strange_face_power_22_1
        } else if (type == WidgetType.XPanel_Panda.code) {
            R.layout.view_widget_panda_power_22_1
        } else if (type == WidgetType.XPanel_Pill.code) {
            R.layout.view_widget_power_pill_22
        } else if (type == WidgetType.XPanel_Expression_12.code) {
            R.layout.view_widget_expression_battery_12_1_preview
        } else if (type == WidgetType.XPanel_Expression_21.code) {
            R.layout.view_widget_expression_battery_21_1_preview
        } else if (type == WidgetType.XPanel_Mlik_TEA_BEAR_22.code) {
            R.layout.view_widget_mlik_tea_bear_battery_22
        } else {
            R.layout.view_widget_power_pill_22
        }
    }

    override fun updateBackgroundColor(choose: BackgroundColorChoose) {
        config.backgroundColor = choose
        batteryLogic.updateBackgroundColor(choose)
    }

}
