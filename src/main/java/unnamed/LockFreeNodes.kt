@file:JvmName("LockFreeNodes")

package unnamed

import kotlin.PublishedApi
import kotlinx.coroutines.internal.LockFreeLinkedListNode

@PublishedApi
internal val listEmpty: Any = Symbol("LIST_EMPTY")
@PublishedApi
internal val conditionFalse: Any = Symbol("CONDITION_FALSE")
@PublishedApi
internal const val RESULT_SUCCESS = 0
@PublishedApi
internal const val RESULT_FAILURE = 1
@PublishedApi
internal const val RESULT_SUSPENDED = 2

/**
 * Returns the node held by a wrapper, otherwise the value itself as a node.
 */
@PublishedApi
internal inline fun Any.toLockFreeNode(): LockFreeLinkedListNode =
    (this as? NodeWrapper)?.node ?: this as LockFreeLinkedListNode
