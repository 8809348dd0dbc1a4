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
        想畅转玩玩畅想想想(context[c55.畅畅想畅想想畅想想玩])
    }

    override fun 转想转转想玩玩玩畅转(cause: Throwable?) {
        val channel: ReceiveChannel<*> = 玩玩玩想想想畅玩()
        // 非取消异常时包装成CancellationException
        val cancellation = if (cause != null) {
            cause as? CancellationException
                ?: s45.想想想想畅转转玩玩转(w35.想想想想畅转转玩玩转(this) + " was cancelled", cause)
        } else {
            null
        }
        channel.转想玩畅想(cancellation)
    }

    override fun 转玩玩转畅畅畅畅想(exception: Throwable): Boolean {
        q35.转想玩畅想(context, exception)
        return true
    }
}
