package unnamed

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.internal.UndispatchedContextCollector
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.threadContextElements
import kotlinx.coroutines.internal.updateThreadContext

// Returns this flow if it already is a ChannelFlow, otherwise wraps it in one
internal fun <T> Flow<T>.asChannelFlow(): ChannelFlow<T> =
    this as? ChannelFlow<T> ?: WrappedChannelFlow(this)

internal fun <T> FlowCollector<T>.ensureContextPreserved(context: CoroutineContext): FlowCollector<T> =
    preserveFlow(this, context)

/**
 * Invokes [block] with [value] and a continuation bound to [context], keeping the thread
 * context of [context] installed only for the duration of the call.
 */
internal fun <T, V> invokeWithContext(
    context: CoroutineContext,
    value: V,
    countOrElement: Any = threadContextElements(context),
    block: (V, Continuation<T>) -> Any?,
    continuation: Continuation<T>
): Any? {
    val oldValue = updateThreadContext(context, countOrElement)
    val result = try {
        block(value, ContextContinuation(continuation, context))
    } finally {
        restoreThreadContext(context, oldValue)
    }
    if (result === CoroutineIntrinsics.suspendedMarker()) {
        CoroutineProbes.probeSuspended(continuation)
    }
    return result
}

private fun <T> preserveFlow(collector: FlowCollector<T>, context: CoroutineContext): FlowCollector<T> {
    if (collector is SafeFlow || collector is UnsafeFlow) return collector
    return UndispatchedContextCollector(collector, context)
}
