package unnamed

/** The answer of the "watch videos for a free chance" dialog: unlock the content, or close with it locked. */
interface DetainCallback {
    fun onUnlock()
    fun onClose()
}
