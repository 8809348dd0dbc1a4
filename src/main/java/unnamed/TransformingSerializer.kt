/*
 * Wraps another serializer so that its JSON tree can be rewritten in both directions. Decoding
 * reads a tree, transforms it, then decodes it with the wrapped serializer, and encoding does the
 * same steps in reverse. Subclasses override the two hooks, which return the tree unchanged by
 * default.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.internal.writeJson

public abstract class TransformingSerializer<T : Any> public constructor(
	private val tSerializer: KSerializer<T>
) : KSerializer<T> {
	public final override fun deserialize(decoder: Decoder): T {
		val jsonDecoder = asJsonDecoder(decoder)
		val element = jsonDecoder.decodeJsonElement()
		// Decoding uses the decoder's own Json configuration, not a separate instance.
		return jsonDecoder.json.decodeFromJsonElement(tSerializer, transformDeserialized(element))
	}

	public override val descriptor: SerialDescriptor get() = tSerializer.descriptor

	public final override fun serialize(encoder: Encoder, value: T) {
		val jsonEncoder = asJsonEncoder(encoder)
		// The value is first turned into a tree with the wrapped serializer, so the hook sees its
		// complete output.
		val tree = writeJson(jsonEncoder.json, value, tSerializer)
		jsonEncoder.encodeJsonElement(transformSerialized(tree))
	}

	public open fun transformDeserialized(element: JsonElement): JsonElement = element
	public open fun transformSerialized(element: JsonElement): JsonElement = element
}
