/*
 * Channel whose sends never suspend: an offer hands the element straight to a waiting receiver, or
 * else queues it as a buffered send node. The buffer flags tell AbstractChannel there is no
 * separate buffer, so queued elements share the queue with waiting senders. On close, queued
 * elements go to onUndeliveredElement and suspended senders are resumed with the close.
 */
package unnamed

import java.util.ArrayList
import kotlinx.coroutines.channels.AbstractChannel
import kotlinx.coroutines.internal.UndeliveredElementException
import kotlinx.coroutines.internal.callUndeliveredElementCatchingException

/**
 * 缓冲区不设上限的通道：直接交付失败时，元素放入缓冲队列
 */
internal open class UnlimitedChannel<E>(onUndeliveredElement: ((E) -> UnitType)?) :
    AbstractChannel<E>(onUndeliveredElement) {
    final override val isBufferAlwaysFull: Boolean get() = false

    final override val isBufferAlwaysEmpty: Boolean get() = true

    final override val isBufferEmpty: Boolean get() = true

    final override val isBufferFull: Boolean get() = false

    /**
     * Loops until settled. OFFER_FAILED means no receiver, so sendBuffered queues the element, and
     * a null result from it counts as success. A Closed result is returned as is, and any other
     * result, such as a receiver that appeared meanwhile, retries the hand-off.
     */
    override fun offerInternal(element: E): Any {
        while (true) {
            val offerResult = super.offerInternal(element)
            when {
                offerResult === OFFER_SUCCESS -> return OFFER_SUCCESS
                offerResult === OFFER_FAILED -> {
                    // 没有等待的接收方，放入缓冲队列
                    val select = sendBuffered(element) ?: return OFFER_SUCCESS
                    if (select is Closed<*>) return select
                }
                offerResult is Closed<*> -> return offerResult
                else -> error("Invalid offerInternal result $offerResult")
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCancelIdempotentList(wasClosed: Any?, closed: Closed<*>) {
        var undeliveredException: UndeliveredElementException? = null
        when {
            wasClosed == null -> {}
            wasClosed !is ArrayList<*> -> {
                val sendOp = wasClosed as SendOp
                if (sendOp is BaseSendChannel.BufferedSend<*>) {
                    val onUndeliveredElement = onUndeliveredElement
                    // Buffered elements were never received, so each one goes to the handler; real
                    // suspended senders are resumed with the close instead.
                    undeliveredException = onUndeliveredElement?.callUndeliveredElementCatchingException(sendOp.element as E, null)
                } else {
                    sendOp.resumeSenderOnClose(closed)
                }
            }
            else -> {
                val list = wasClosed as ArrayList<SendOp>
                // Visits entries from the last index to the first and passes the accumulated
                // exception into each call, so later handlers still run; it is thrown once, after
                // all entries.
                for (i in list.indices.reversed()) {
                    val sendOp = list[i]
                    if (sendOp is BaseSendChannel.BufferedSend<*>) {
                        val onUndeliveredElement = onUndeliveredElement
                        undeliveredException = onUndeliveredElement?.callUndeliveredElementCatchingException(sendOp.element as E, undeliveredException)
                    } else {
                        sendOp.resumeSenderOnClose(closed)
                    }
                }
            }
        }
        undeliveredException?.let { throw it }
    }

    override fun offerSelectInternal(element: E, select: SelectInstance<*>): Any {
        while (true) {
            // When receivers are waiting or the channel is closed, the base select-aware hand-off
            // is used; otherwise the buffered-send descriptor is tried atomically inside the
            // select, and null means the element was queued.
            val offerResult = if (hasReceiveOrClosed) {
                super.offerSelectInternal(element, select)
            } else {
                select.performAtomicTrySelect(describeSendBuffered(element)) ?: OFFER_SUCCESS
            }
            when {
                offerResult === ALREADY_SELECTED -> return ALREADY_SELECTED
                offerResult === OFFER_SUCCESS -> return OFFER_SUCCESS
                // OFFER_FAILED and RETRY_ATOMIC both restart the attempt instead of returning.
                offerResult === OFFER_FAILED -> continue
                offerResult === RETRY_ATOMIC -> continue
                offerResult is Closed<*> -> return offerResult
                else -> error("Invalid result $offerResult")
            }
        }
    }
}
