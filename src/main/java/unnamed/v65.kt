/*
 * A channel-backed coroutine class that cancels its channel when it is cancelled, and passes job
 * exceptions with its context to q35.handleCoroutineException.
 */
package unnamed

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.channels.ReceiveChannel

open class v65<E>(
    context: CoroutineContext,
    d: d75<E>,
    active: Boolean
) : e75<E>(context, d, false, active), x65<E> {

    init{
        // The element stored under c55.Key may be absent, in which case null is passed.
        initParentJob(context[c55.Key])
    }

    override fun onCancelling(cause: Throwable?) {
        val channel: ReceiveChannel<*> = _channel
        // 非取消异常时包装成CancellationException
        val cancellation = if (cause != null) {
            // A cause that is not already a CancellationException is wrapped as the cause of a new
            // one, and a null cause cancels the channel with null.
            cause as? CancellationException
                ?: s45.CancellationException(w35.getClassSimpleName(this) + " was cancelled", cause)
        } else {
            null
        }
        channel.cancel(cancellation)
    }

    override fun handleJobException(exception: Throwable): Boolean {
        q35.handleCoroutineException(context, exception)
        // Returning true marks the exception as handled.
        return true
    }
}
