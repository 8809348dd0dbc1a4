package unnamed

/** 耳机弹窗样式页。 */
interface WidgetPageView {
    fun onWidgetListLoaded(list: ArrayList<AirpodsWidgetItem>)
    fun onPermissionChanged(vipStatus: Int)
    fun showPermissionDialog(action: Int)
    fun onAirpodsLoaded(list: ArrayList<AirpodsWidgetItem>) = onWidgetListLoaded(list)
    fun onCallback(action: Int) = showPermissionDialog(action)
}
