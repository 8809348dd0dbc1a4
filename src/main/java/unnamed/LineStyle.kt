/*
 * Mutable set of line colors for normal, filled, hit and error states, plus line width.
 */
package unnamed

import androidx.annotation.ColorInt

data class LineStyle(
        @ColorInt var normalColor: Int,
        @ColorInt var fillColor: Int,
        @ColorInt var hitColor: Int,
        @ColorInt var errorColor: Int,
        var lineWidth: Float)
