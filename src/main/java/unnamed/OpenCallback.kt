package unnamed

/** Told when the user agrees to open auto-renewal. */
fun interface OpenCallback {
    fun onOpen()
}
