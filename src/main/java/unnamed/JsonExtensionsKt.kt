/*
 * Helpers that build a Json instance from an existing one, and that convert values to and from
 * JsonElement with a serializer found from the reified type.
 */
package unnamed

import kotlin.reflect.typeOf

private const val TYPE_KEY = "type"
private const val INDENT = "    "

fun buildJson(from: Json = Json.Default, builderAction: JsonBuilder.() -> Unit): Json {
    val builder = JsonBuilder(from)
    builder.builderAction()
    val configuration = builder.build()
    return JsonImpl(configuration, builder.serializersModule)
}

inline fun <reified T> Json.toJsonElement(value: T): JsonElement =
    encodeToJsonElement(serializersModule.serializer(typeOf<T>()), value)

inline fun <reified T> Json.fromJsonElement(json: JsonElement): T =
    decodeFromJsonElement(serializersModule.serializer(typeOf<T>()), json) as T
