package unnamed

/** One of the nine cells of the text lock: its index (0..8), column and row, centre, radius,
 *  whether the pattern passes through it, and the text written in it. */
data class CellPoint(
    val index: Int,
    val column: Int,
    val row: Int,
    val x: Float,
    val y: Float,
    val radius: Float,
    var isHit: Boolean,
    val text: String?
)
