/*
 * Producer coroutine built with active = false, where each send, offer, offerInternal, close and
 * select-send registration calls start() on its way to the parent implementation. The block is
 * turned into a coroutine once, unintercepted, with this object as both receiver and completion,
 * and runProducer starts that coroutine cancellably.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

/**
 * Producer coroutine that is started lazily on its first send, close or select registration.
 */
@Suppress("DEPRECATION")
class ProducerChannel<T>(
      parentContext: CoroutineContext,
      channel: Channel<T>,
      block: suspend ProducerScope<T>.() -> Unit
) : ProducerCoroutine<T>(parentContext, channel, active = false), SelectClause<T, SendChannel<T>>
{

      private var onAwaitInternalFun = block.createCoroutineUnintercepted(this, this)

      override fun offer(element: T): Boolean {
            start()
            return super.offer(element)
      }

      override fun close(cause: Throwable?): Boolean {
            // Unlike the other overrides, the close happens before start(), and the parent's
            // result is returned.
            val result = super.close(cause)
            start()
            return result
      }

      override fun offerInternal(element: T): Any {
            start()
            return super.offerInternal(element)
      }

      override fun runProducer() { onAwaitInternalFun.startCoroutineCancellable(this) }

      override suspend fun send(element: T) {
            start()
            super.send(element)
      }

      // Start the coroutine, then register the send clause with the parent's clause
      override fun <R> registerSelectSend(select: SelectInstance<R>, element: T, block: suspend (SendChannel<T>) -> R) {
            start()
            super.asSendChannel().registerSelectSend(select, element, block)
      }

      /**
       * Returning this routes select registration through the override above, so start() is called
       * before the clause is registered.
       */
      override fun asSendChannel(): SelectClause<T, SendChannel<T>> = this
}
