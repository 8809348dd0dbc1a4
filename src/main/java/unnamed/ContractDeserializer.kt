/*
 * Declares one hook that turns a function's protobuf metadata, using a type table and type
 * deserializer, into a typed constant paired with an extra value, or null. The companion's NONE
 * answers null to every call.
 */
package unnamed

import kotlin.Pair
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.TypeDeserializer

interface ContractDeserializer {

    /**
     * The result is nullable, so callers must handle the case where no constant is produced.
     */
    fun deserializeConstant(proto: ProtoBuf.Function, ownerFunction: FunctionDescriptor, typeTable: TypeTableResolver, typeDeserializer: TypeDeserializer): Pair<ConstantHolder.TypedConstant<*>, Any?>?

    companion object {
        // Implementation that never yields a result
        val NONE = object : ContractDeserializer {
            override fun deserializeConstant(proto: ProtoBuf.Function, ownerFunction: FunctionDescriptor, typeTable: TypeTableResolver, typeDeserializer: TypeDeserializer): Pair<ConstantHolder.TypedConstant<*>, Any?>? = null

        }
    }
}
