package unnamed

import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoBean

/** 超级小组件详情页。 */
interface WidgetActionCallback {
    fun onWidgetInfoLoaded(bean: WidgetInfoBean)
    fun onWidgetInfoFailed(code: Int)
    fun onQueryWidgetSingle(bean: WidgetItem)
    fun onWidgetUsed(result: Int)
    fun onWidgetLoaded(bean: WidgetItem) = onQueryWidgetSingle(bean)
    fun onCallback(result: Int) = onWidgetUsed(result)
}
