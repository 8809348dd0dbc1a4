package unnamed

import java.util.Collections
import java.util.WeakHashMap

/** Holds back full-screen and interstitial ads while one of the app's pop-ups is on screen. */
object AdFrequencyGate {
    private val showing: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())

    @JvmStatic
    fun onPopupChanged(popup: Any) {
        showing.add(popup)
    }

    @JvmStatic
    fun onPopupDismiss(popup: Any) {
        showing.remove(popup)
    }

    @JvmStatic
    fun isLimited(): Boolean = showing.isNotEmpty()

    @JvmStatic
    fun reset() {
        showing.clear()
    }
}
