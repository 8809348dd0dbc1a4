package unnamed

/** Plain geometry values used by the GL drawers. */
object Shapes {
    class Point2(val x: Float, val y: Float)
}
