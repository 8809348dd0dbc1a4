package unnamed

import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartAppBean

/** 快捷启动网格里选中一个应用。 */
interface QuickStartAppSelectListener {
    fun onAppSelected(item: QuickStartAppBean)
}
