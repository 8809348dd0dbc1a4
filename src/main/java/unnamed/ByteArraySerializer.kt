/*
 * Serializes byte arrays one element at a time: encoding writes each byte at its own index, and
 * decoding appends each decoded byte to a ByteArrayBuilder.
 */
package unnamed

import kotlinx.serialization.KSerializer

@PublishedApi
internal object ByteArraySerializer : KSerializer<ByteArray>,
    PrimitiveArraySerializer<Byte, ByteArray, ByteArrayBuilder>(Byte.serializer()) {
    override fun ByteArray.toBuilder() = ByteArrayBuilder(this)
    override fun readElement(decoder: CompositeDecoder, index: Int, builder: ByteArrayBuilder, checkIndex: Boolean) {
        builder.append(decoder.decodeByteElement(descriptor, index))
    }

    override fun ByteArray.collectionSize() = size
    override fun serialize(encoder: CompositeEncoder, content: ByteArray, size: Int) {
        // Only the first size bytes are written. If size exceeds content.size, the indexing
        // throws.
        repeat(size) { encoder.encodeByteElement(descriptor, it, content[it]) }
    }

    override fun empty() = byteArrayOf()
}
