/*
 * Serializes ULong as an inline value that carries a signed Long. Its descriptor is built from the
 * name kotlin.ULong and the Long serializer.
 */
package unnamed

import kotlin.ExperimentalUnsignedTypes
import kotlin.PublishedApi
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A [KSerializer] for [ULong].
 */
@ExperimentalSerializationApi
@ExperimentalUnsignedTypes
@PublishedApi
internal object ULongSerializer : KSerializer<ULong> {
	override val descriptor: SerialDescriptor =
		SerialDescriptorFactory.build("kotlin.ULong", Long.serializer())

	override fun deserialize(decoder: Decoder): ULong = decoder
		.decodeInline(descriptor)
		.decodeLong()
		.toULong()

	/**
	 * toLong keeps the bits, so ULong.MAX_VALUE is written as -1, and decoding -1 gives
	 * ULong.MAX_VALUE back.
	 */
	override fun serialize(encoder: Encoder, value: ULong) = encoder
		.encodeInline(descriptor)
		.encodeLong(value.toLong())
}
