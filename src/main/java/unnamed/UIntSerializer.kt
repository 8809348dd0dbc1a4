/*
 * Serializes UInt as an inline Int under the serial name kotlin.UInt. The conversion keeps the
 * bits in both directions, so 4294967295u is written as -1 and read back as 4294967295u.
 */
package unnamed

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@ExperimentalSerializationApi
@ExperimentalUnsignedTypes
@PublishedApi
internal object UIntSerializer : KSerializer<UInt> {
    override val descriptor: SerialDescriptor = SerialDescriptorFactory.inlineDescriptor(
        /* serialName = */ "kotlin.UInt",
        /* elementDescriptor = */ Int.serializer()
    )

    override fun deserialize(decoder: Decoder): UInt {
        return decoder.decodeInline(descriptor).decodeInt().toUInt()
    }

    override fun serialize(encoder: Encoder, value: UInt) {
        encoder.encodeInline(descriptor).encodeInt(value.toInt())
    }
}
