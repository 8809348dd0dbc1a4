/*
 * Defines the callbacks a widget editing screen uses to change background, icons, text, title,
 * size and quick-start apps, and to save, reset or refresh. Every method has a default body, and
 * getQuickStartApps returns null by default. Implementers override only the settings they support,
 * and callers must handle a null list.
 */
package unnamed

import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartAppBean
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.custom_view.IconColumnNumBean
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig
import java.util.ArrayList

interface WidgetSettingsListener {
    fun setBgAlpha(alpha: Int) {}
    fun setShadowVisible(isVisible: Boolean) {}
    fun setDisplayMode(displayMode: Int) {}
    fun setAnimated(isAnimated: Boolean) {}
    fun setBackgroundColor(backgroundColor: BackgroundColorChoose) {}
    fun setIconCorner(iconCorner: EditConfig.IconCorner) {}
    fun setIconSize (iconSizeValue: Int) {}
    fun setTextColor(textColor: ColorBean) {}
    fun addQuickStartApp(iconBean: QuickStartAppBean) {}
    fun getQuickStartApps() : ArrayList<QuickStartAppBean>? = null
    fun saveSettings() {}
    fun resetDefaults() {}
    fun resetIcons() {}

    /**
     * 应用配置数据
     */
    fun applyConfig(config: WidgetDataBean) {}

    /**
     * 重置标题
     */
    fun resetTitle(txt: String) {}

    /**
     * 设置标题可见性
     */
    fun setTitleVisible(isChecked: Boolean) {}

    /**
     * 设置图标列数
     */
    fun setIconColumnNum(iconColumn: IconColumnNumBean) {}

    /**
     * 设置尺寸
     */
    fun setSize(spanX: Int, spanY: Int) {}

    //刷新窗口小部件
    fun refreshWidget() {}

    /**
     * Takes no value, unlike setBgAlpha, so any alpha it applies must come from the implementer's
     * own state.
     */
    fun adjustAlpha() {}
    /**
     * 清除已选的图片背景
     */
    fun clearBackgroundImage() {}

    /**
     * 设置窗口小部件的背景图片
     */
    fun setBackgroundImage(imagePath: String) {}

}
