package unnamed

/** Told when the auto-renewal success dialog closes. */
fun interface PaySuccessCallback {
    fun close()
}
