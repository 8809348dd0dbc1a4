/*
 * Returns the permits of a cancelled semaphore acquisition: invoke and onCancellation both give
 * back the same permit count.
 */
package unnamed

internal class SemaphoreCancelHandler(
    private val semaphore: SemaphoreState,
    private val permits: Int
) : CancelHandler2() {
    override fun invoke(cause: Throwable?) {
        onCancellation(cause)
    }

    override fun toString(): String =
        "CancelSemaphoreAcquisitionHandler[$semaphore, $permits]"

    override fun onCancellation(cause: Throwable?) {
        semaphore.release(permits)
    }
}
