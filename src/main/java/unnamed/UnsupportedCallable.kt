/*
 * Rejects every call with UnsupportedOperationException and reports a void return type, no
 * parameter types and a null member.
 */
package unnamed

import java.lang.reflect.Type

internal object UnsupportedCallable : Callable2 {
    /**
     * Throws before any argument is read.
     */
    override fun call(args: Array<Any?>): Any? = throw UnsupportedOperationException(
        "call/callBy are not supported for this declaration."
    )

    override fun getReturnType(): Type = Void.TYPE

    override fun getParameterTypes(): List<Type> = emptyList()

    override fun getMember(): Void? = null
}
