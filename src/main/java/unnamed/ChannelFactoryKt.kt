package unnamed

import kotlin.DeprecationLevel
import kotlinx.coroutines.channels.BufferOverflow

@Deprecated(level = DeprecationLevel.HIDDEN, message = "Since 1.4.0, binary compatibility with earlier versions")
public fun <E> createChannel(capacity: Int = 0): Channel2<E> =
    createChannel(capacity, BufferOverflow.SUSPEND, null)

public fun <E> createChannel(
    capacity: Int = 0, // 容量默认值
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND, // BufferOverflow 的默认值
    onUndeliveredElement: ((E) -> Unit)? = null // undeliveredElement 默认值
): Channel2<E> =
    when {
        capacity == CONFLATED -> { // 约定 -1 的时候走合并的 channel，其实就是走 ConflatedChannel
            require(onBufferOverflow == BufferOverflow.SUSPEND) { "CONFLATED capacity cannot be used with non-default onBufferOverflow" }
            ConflatedChannel(onUndeliveredElement)
        }
        capacity == BUFFERED -> { // 默认走 ArrayChannel 实现
            // 如果 BufferOverflow 是 SUSPEND 的，那么就按照默认缓冲区大小，不然就按照缓冲区大小为 1
            ArrayChannel(if (onBufferOverflow == BufferOverflow.SUSPEND) Channel2.CHANNEL_DEFAULT_CAPACITY else 1,
                onBufferOverflow, onUndeliveredElement)
        }
        capacity == RENDEZVOUS -> {
            if (onBufferOverflow == BufferOverflow.SUSPEND)
                RendezvousChannel(onUndeliveredElement) else
                ArrayChannel(1, onBufferOverflow, onUndeliveredElement)
        }
        capacity == UNLIMITED -> LinkedListChannel(onUndeliveredElement)
        capacity == 1 && onBufferOverflow == BufferOverflow.DROP_OLDEST ->
            ConflatedChannel(onUndeliveredElement)
        else -> ArrayChannel(capacity, onBufferOverflow, onUndeliveredElement)
    }

internal const val RENDEZVOUS = 0 // buffer size 0 (default for synchronous send/receive)

// only the most recent element is kept
private const val CONFLATED = -1

// buffered channel with the default capacity
private const val BUFFERED = -2

// channel without a capacity limit
private const val UNLIMITED = Int.MAX_VALUE

/** Calls [action] with the close cause when the result is a closed channel. */
public fun <T> ChannelResult<T>.onClosed(action: (exception: Throwable?) -> Unit): ChannelResult<T> {
    if (holder is ChannelResult.Closed) action(exceptionOrNull())
    return this
}

/** Calls [action] with the value when the result is not a failure. */
@Suppress("UNCHECKED_CAST")
public fun <T> ChannelResult<T>.onSuccess(action: (value: T) -> Unit): ChannelResult<T> {
    if (holder !is ChannelResult.Failed) action(holder as T)
    return this
}

/** Calls [action] with the failure cause when the result is a failure. */
public fun <T> ChannelResult<T>.onFailure(action: (exception: Throwable?) -> Unit): ChannelResult<T> {
    if (holder is ChannelResult.Failed) action(exceptionOrNull())
    return this
}

/** Returns the value, or the result of [onFailure] when the result is a failure. */
@Suppress("UNCHECKED_CAST")
public fun <T> ChannelResult<T>.getOrElse(onFailure: (exception: Throwable?) -> T): T =
    if (holder is ChannelResult.Failed) onFailure(exceptionOrNull()) else holder as T
