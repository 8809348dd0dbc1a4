/*
 * Represents a String compile-time constant whose type is the module's built-in String type.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor

class StringConstantValue(value: String) : ConstantValue<String>(value) {

    override fun toString(): String {
        // Quotes are added without escaping; the value ab renders as "ab".
        return "\"" + value + "\""
    }

    override fun getType(module: ModuleDescriptor): KotlinType {
        return module.builtIns.stringType
    }
}
