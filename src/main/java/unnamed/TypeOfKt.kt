/*
 * Declares typeOf, whose body only throws; its message says calls are implemented as an intrinsic
 * instead.
 */
package unnamed

import kotlin.ExperimentalStdlibApi
import kotlin.SinceKotlin
import kotlin.WasExperimental

/**
 * Always throws [UnsupportedOperationException] when called directly.
 */
@SinceKotlin("1.6")
@WasExperimental(ExperimentalStdlibApi::class)
public fun <T> typeOf(): TypeInfo {
    throw UnsupportedOperationException("This function is implemented as an intrinsic on all supported platforms.")
}
