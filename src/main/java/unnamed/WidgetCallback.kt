package unnamed

import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoBean

/** 小组件详情页：列表、单个小组件、解锁与保存结果。 */
interface WidgetCallback {
    fun onWidgetsLoaded(widgets: List<WidgetInfoBean>)
    fun onWidgetLoaded(widget: WidgetItem)
    fun onRequestError(code: Int)
    fun onActionConfirmed(action: Int)
    fun onPinResult(widget: WidgetItem, result: Int)
    fun onWidgetInfoList(widgets: List<WidgetInfoBean>) = onWidgetsLoaded(widgets)
    fun onWidgetUpdated(widget: WidgetItem) = onWidgetLoaded(widget)
    fun onError(code: Int = 0) = onRequestError(code)
    fun onCallback(action: Int) = onActionConfirmed(action)
    fun onWidgetFetched(widget: WidgetItem, result: Int) = onPinResult(widget, result)
}
