/*
 * Adds checked casts to ClassRef: cast throws ClassCastException naming the qualified name when
 * isInstance rejects the value, while safeCast returns null instead.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.ExperimentalStdlibApi
import kotlin.SinceKotlin
import kotlin.WasExperimental
import kotlin.internal.LowPriorityInOverloadResolution

@SinceKotlin("1.4")
@WasExperimental(ExperimentalStdlibApi::class)
@LowPriorityInOverloadResolution
public fun <T : Any> ClassRef<T>.cast(value: Any?): T {
    if (!isInstance(value)) throw ClassCastException("Value cannot be cast to $qualifiedName")
    @Suppress("UNCHECKED_CAST")
    return value as T
}

@SinceKotlin("1.4")
@WasExperimental(ExperimentalStdlibApi::class)
@LowPriorityInOverloadResolution
public fun <T : Any> ClassRef<T>.safeCast(value: Any?): T? {
    // The unchecked cast is sound only because isInstance has just accepted the value.
    @Suppress("UNCHECKED_CAST")
    return if (isInstance(value)) value as T else null
}
