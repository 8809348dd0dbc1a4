/*
 * Suspends the caller until an unbiased select completes. The builder lambda registers clauses on
 * the select instance, an exception it throws goes to handleBuilderException, and initSelectResult
 * then returns the result or suspends.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.selects.SelectBuilder
import kotlinx.coroutines.selects.UnbiasedSelectBuilderImpl
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

public suspend inline fun <R> select(noinline builder: SelectBuilder<R>.() -> Unit): R =
        suspendCoroutineUninterceptedOrReturn { c ->
            UnbiasedSelectBuilderImpl<R>(c).apply {
                try {
                    builder.invoke(this)
                } catch (e: Throwable) {
                    handleBuilderException(e)
                }
            }.initSelectResult()
        }
