/*
 * Stands for an error in place of a value. MessageError keeps a message, returns it from toString
 * and turns it into an error type in convert, while reading value throws.
 */
package unnamed

abstract class ErrorValue : ValueHolder<Unit>(Unit) {
    companion object {
        fun create(message: String): ErrorValue = MessageError(message)
    }

    override val value: Unit
        get() = throw UnsupportedOperationException()

    class MessageError(private val message: String) : ErrorValue() {
        override fun toString(): String = message
        override fun convert(module: ModuleDescriptor): KotlinType {
            return ErrorTypeFactory.createErrorType(message)
        }
    }
}
