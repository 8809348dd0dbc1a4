package unnamed

import java.util.Collections

/**
 * 插屏/全屏广告频控：有弹窗（XPopup）正在展示时不弹插屏与全屏广告。
 * 弹窗展示时登记，关闭时移除。
 */
object AdFrequencyGate {

    private val showingPopups: MutableSet<Any> = Collections.synchronizedSet(LinkedHashSet())

    /** 弹窗已展示 */
    @JvmStatic
    fun onPopupChanged(popup: Any) {
        showingPopups.add(popup)
    }

    /** 弹窗已关闭 */
    @JvmStatic
    fun onPopupDismiss(popup: Any) {
        showingPopups.remove(popup)
    }

    /** 当前是否有弹窗挡住插屏/全屏广告 */
    @JvmStatic
    fun isLimited(): Boolean = showingPopups.isNotEmpty()

    @JvmStatic
    fun reset() {
        showingPopups.clear()
    }
}
