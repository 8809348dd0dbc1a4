/*
 * Wraps a Byte as a constant value whose type resolves to the module's built-in byte type and
 * prints as an explicit conversion.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType

class ByteValue(value: Byte) : ConstantValue<Byte>(value) {
    override fun getType(module: ModuleDescriptor): KotlinType = module.builtIns.byteType
    override fun toString() = "${value.toInt()}.toByte()"
}
