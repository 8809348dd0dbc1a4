/*
 * Describes arrays as a collection-like descriptor over one element descriptor, with the serial
 * name kotlin.Array.
 */
package unnamed

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor

@OptIn(InternalSerializationApi::class)
class ArrayClassDescriptor(elementDesc: SerialDescriptor) : CollectionLikeDescriptor(elementDesc) {
    override val serialName: String
        get() = "kotlin.Array"
}
