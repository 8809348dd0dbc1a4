/*
 * Callback notified when a quick item at an index changes or is removed.
 */
package unnamed

import com.dalritro.pipi.wallpaper.theme.shortcuts.customize.CustomizeQuickBean

interface QuickItemListener {

    fun onQuickItemUpdated(index: Int, bean: CustomizeQuickBean)

    fun onQuickItemRemoved(index: Int)
}
