/*
 * Defines one call that draws at a CellPoint on a canvas for a given mode and index.
 */
package unnamed

import android.graphics.Canvas
import com.dalritro.pipi.wallpaper.textlock.widget.LockViewMode

interface LockViewRenderer2 {
	fun draw(canvas: Canvas, point: CellPoint, mode: LockViewMode, index: Int)
}
