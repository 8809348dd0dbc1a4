/*
 * Adds type-driven shortcuts to BinaryCodec and StringCodec. Each reified overload builds the full
 * type with typeOf<T>(), asks the codec's module() for a matching serializer and passes it to the
 * explicit overload with an unchecked cast. The hex variants sit on top of the byte form: encoding
 * produces bytes and then hex text through HexCodec, while decoding turns the hex back into bytes
 * before decodeFromBytes.
 */
package unnamed

import kotlin.reflect.typeOf

import kotlinx.serialization.ExperimentalSerializationApi

@ExperimentalSerializationApi
inline fun <reified T : Any> BinaryCodec.encodeToByteArray(value: T): ByteArray {
    // The cast is unchecked, so a serializer for a different type fails only later, during
    // encoding.
    return encodeToByteArray(this.module().serializerFor(typeOf<T>()) as ValueSerializer<T>, value)
}

@ExperimentalSerializationApi
inline fun <reified T> BinaryCodec.encodeToHexString(value: T): String {
    return encodeToHexString(this.module().serializerFor(typeOf<T>()) as ValueSerializer<T>, value)
}

@ExperimentalSerializationApi
fun <T> BinaryCodec.encodeToHexString(serializer: ValueSerializer<T>, value: T): String {
    return HexCodec.bytesToHex(encodeToByteArray(serializer, value), true)
}

@ExperimentalSerializationApi
inline fun <reified T : Any> BinaryCodec.decodeFromBytes(bytes: ByteArray): T {
    return this.decodeFromBytes(this.module().serializerFor(typeOf<T>()) as ValueDeserializer<T>, bytes)
}

@ExperimentalSerializationApi
inline fun <reified T> BinaryCodec.decodeFromHexString(hex: String): T {
    return decodeFromHexString(this.module().serializerFor(typeOf<T>()) as ValueDeserializer<T>, hex)
}

@ExperimentalSerializationApi
fun <T> BinaryCodec.decodeFromHexString(deserializer: ValueDeserializer<T>, hex: String): T {
    // Decoding depends on HexCodec.hexToBytes first producing bytes in the layout that
    // encodeToByteArray wrote.
    return decodeFromBytes(deserializer, HexCodec.hexToBytes(hex))
}

@ExperimentalSerializationApi
inline fun <reified T : Any> StringCodec.encodeToString(value: T): String {
    return this.encodeToString(this.module().serializerFor(typeOf<T>()) as ValueSerializer<T>, value)
}

@ExperimentalSerializationApi
inline fun <reified T : Any> StringCodec.decodeFromString(string: String): T {
    return this.decodeFromString(this.module().serializerFor(typeOf<T>()) as ValueDeserializer<T>, string)
}
