/*
 * Wraps a java.lang.reflect.Type so that equality, hashing and toString follow only the wrapped
 * raw type, and uses a factory to pick the wrapper subclass.
 */
package unnamed

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

abstract class TypeWrapper : TypeElement {

    abstract fun rawType(): Type

    override fun equals(other: Any?): Boolean {
        return other is TypeWrapper && rawType() == other.rawType()
    }

    override fun hashCode(): Int {
        return rawType().hashCode()
    }

    override fun toString(): String {
        return "${this.javaClass.name}: ${rawType()}"
    }

    companion object TypeFactory {

        fun create(type: Type): TypeWrapper {
            // Order matters: primitive classes such as int match first, then generic or class
            // arrays such as String[], then wildcards, and every other type becomes a
            // ClassifierTypeWrapper.
            return when {
                type is Class<*> && type.isPrimitive -> PrimitiveTypeWrapper(type)
                type is GenericArrayType || type is Class<*> && type.isArray -> ArrayTypeWrapper(type)
                type is WildcardType -> WildcardTypeWrapper(type)
                else -> ClassifierTypeWrapper(type)
            }
        }
    }
}
