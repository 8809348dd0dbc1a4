package unnamed

/**
 * Completion handler that hands [block] to the dispatcher once it fires, if [continuation] is still active.
 */
internal class SuspendCancelLauncher<in T, out R>(
    private val continuation: CancellableContinuation<R>,
    private val block: suspend T.() -> R
) : CancelHandler() {

    override fun runIfActive(e: Throwable?) {
        if (continuation.isActive) {
            dispatcher().dispatchBlock(continuation, block)
        }
    }

}
