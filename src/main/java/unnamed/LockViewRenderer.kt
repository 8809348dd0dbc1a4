/*
 * Draws one cell onto a Canvas from its point, state, mode and code.
 */
package unnamed

import android.graphics.Canvas

import com.dalritro.pipi.wallpaper.textlock.widget.LockViewMode

interface LockViewRenderer {
    fun draw(canvas: Canvas, cellPoint: CellPoint, cellState: Boolean, lockViewMode: LockViewMode, code: Int)
}
