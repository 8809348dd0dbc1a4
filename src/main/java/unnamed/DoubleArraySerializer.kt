/*
 * Serializes a DoubleArray as a sequence of double elements. Decoding appends each element to a
 * DoubleArrayBuilder, and encoding writes indices 0 until size against the same descriptor.
 */
package unnamed

import kotlinx.serialization.KSerializer

@PublishedApi
internal object DoubleArraySerializer : PrimitiveArraySerializer<Double, DoubleArray, DoubleArrayBuilder>(Double.serializer()),
    KSerializer<DoubleArray> {

    override fun DoubleArray.toBuilder(): DoubleArrayBuilder {

        return DoubleArrayBuilder(
                this
        )
    }

    override fun readElement(decoder: Decoder3, index: Int, builder: DoubleArrayBuilder, checkIndex: Boolean) {

        // Elements are appended in arrival order, so the resulting array follows decode order;
        // index is only passed on to the decoder.
        builder.append(decoder.decodeDoubleElement(descriptor, index))

    }

    override fun DoubleArray.getSize(): Int {

        return size
    }

    override fun empty(): DoubleArray = DoubleArray(0)

    override fun serialize(encoder: Encoder2, content: DoubleArray, size: Int) {

        // Only the first size entries are written, so size must not exceed content.size or
        // indexing throws.
        for (data in 0 until size) {

            encoder.encodeDoubleElement(descriptor, data, content[data])
        }

    }
}
