/*
 * Runs a coroutine that also acts as a channel, with every channel call not overridden here passed
 * straight to the wrapped EventChannel. The coroutine's lifecycle drives the channel. Normal
 * completion closes the delegate. Cancellation closes it with the cause and reports that cause
 * only if the close fails and the cause was not handled. Calling close closes the delegate first
 * and then starts the coroutine. Calling cancel cancels the delegate first and then the coroutine,
 * using one shared CancellationException.
 */
package unnamed

import java.util.concurrent.CancellationException

import kotlin.DeprecationLevel
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.JobCancellationException

/**
 * Coroutine that forwards channel operations to [delegate];
 * completing the coroutine closes [delegate], cancelling it cancels [delegate].
 */
open class CoroutineChannelWrapper<E>(
        parentContext: CoroutineContext,
        private val delegate: EventChannel<E>,
        initiallyActive: Boolean
) : BaseCoroutine<UnitType>(parentContext, false, initiallyActive), ChannelInterface<E>, EventChannel<E> by delegate {

    /**
     * Both supertypes supply isActive, so this picks the coroutine's state over the channel's.
     */
    override val isActive: Boolean get() = super<BaseCoroutine>.isActive
    override val channel: ChannelFactory<E> get() = this

    init {
        // Links this coroutine to the job found in the parent context.
        initParentJob(parentContext[CoroutineJob])
    }

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        if (!delegate.close(cause) && !handled) ErrorReporter.report(context, cause)
    }

    override fun onCompleted(value: UnitType) {
        delegate.close()
    }

    fun getDelegate(): EventChannel<E> = delegate

    @Deprecated(level = DeprecationLevel.HIDDEN, message = "Since 1.2.0, binary compatibility with versions <= 1.1.x")
    final override fun cancel(cause: Throwable?): Boolean {
        // A null cause becomes a JobCancellationException that names this object as its job.
        cancelInternal(cause ?: JobCancellationException(cancellationExceptionMessage(), null, this))
        return true
    }

    override fun close(cause: Throwable?): Boolean {
        val result = delegate.close(cause)
        start()
        return result
    }

    final override fun cancel(cause: CancellationException?) {
        cancelInternal(cause ?: JobCancellationException(cancellationExceptionMessage(), null, this))
    }

    override fun cancelInternal(cause: Throwable) {
        // Cancelling the delegate before the coroutine means the channel rejects further use by
        // the time onCancelled runs.
        val exception = cause.toCancellationException()
        delegate.cancel(exception)
        cancelCoroutine(exception)
    }
}
