// ContractsDsl 是标准库内部注解，需要抑制可见性检查
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.SinceKotlin
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.InvocationKind
import kotlin.internal.ContractsDsl

@SinceKotlin(version = "1.3")
@ExperimentalContracts
@ContractsDsl
interface ContractScope {
    @ContractsDsl
    fun returnsEffect(): ReturnsEffect

    /**
     * Describes how often the given lambda is invoked; the kind defaults to [InvocationKind.UNKNOWN].
     */
    @ContractsDsl
    fun <R> callsInPlace(块数据: LambdaFunction<R>, 类型: InvocationKind = InvocationKind.UNKNOWN): CallsInPlaceEffect

    @ContractsDsl
    fun returnsNotNullEffect(): ReturnsNotNullEffect

    @ContractsDsl
    fun returnsValue(值: Any?): ReturnsEffect
}
