/*
 * Draws onto a Canvas in one call, given the dot points, the selected indexes, the touch
 * coordinates, an error flag and two mode values.
 */
package unnamed

import android.graphics.Canvas
import com.dalritro.pipi.wallpaper.textlock.widget.LockViewMode

interface LockViewDrawer {
    fun draw(
        canvas: Canvas,
        selectedIndexes: MutableList<Int>,
        dotsList: List<CellPoint>,
        touchX: Float,
        touchY: Float,
        isError: Boolean,
        state: LockViewMode,
        lockViewMode: Int
    )

}
