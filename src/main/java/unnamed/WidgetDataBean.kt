package unnamed

import com.dalritro.pipi.wallpaper.widget_new.bean.QuickStartAppBean

/** 编辑面板：编辑器选中快捷启动应用后通知面板刷新。 */
interface WidgetDataBean {
    fun onAppSelected(bean: QuickStartAppBean)
}
