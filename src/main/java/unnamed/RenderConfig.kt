package unnamed

/** Timing of the 4-D renderer. */
object RenderConfig {
    /** Milliseconds between two render requests (about 60 frames a second). */
    val frameCost: Long = 16L
}
