package unnamed

import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean

/** 桌面小组件样式列表页（MyWidgetAct）。 */
interface WidgetListView {
    fun onDataLoaded(data: ArrayList<WidgetBean>)
    fun onStateChanged(newState: Int)
}
