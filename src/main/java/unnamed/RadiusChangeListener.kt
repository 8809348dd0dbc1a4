package unnamed

/** An avatar list told that the pictures' corners changed (0 square-ish, 1 round). */
interface RadiusChangeListener {
    fun onProgressChanged(progress: Int)
}
