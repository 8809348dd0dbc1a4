/*
 * Tree decoder for a single JsonPrimitive: init pushes the "primitive" tag so that currentElement
 * resolves it to the wrapped value, and decodeElementIndex always returns index 0.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

internal class PrimitiveJsonDecoder internal constructor(
    json: Json, private val primitive: JsonPrimitive
) : AbstractJsonTreeDecoder(json, primitive) {

    init {
        pushTag("primitive")
    }


    override fun currentElement(tag: String): JsonElement {
        require(tag === "primitive") { "This input can only handle primitives with 'primitive' tag" }
        return value
    }


    override val value: JsonPrimitive get() = primitive


    override fun decodeElementIndex(descriptor: SerialDescriptor): Int = 0
}
