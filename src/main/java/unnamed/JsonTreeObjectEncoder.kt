/*
 * Builds a JsonObject from elements that arrive as alternating key and value. A primitive in key
 * position supplies the tag through its content, and the next element is stored under that tag. An
 * object or array in key position throws.
 */
package unnamed

import kotlinx.serialization.json.JsonObject

internal class JsonTreeObjectEncoder(
    json: Json,
    nodeConsumer: (JsonElement) -> Unit
) : JsonTreeEncoder(json, nodeConsumer) {

    private lateinit var tag: String
    private var expectKey: Boolean = true
    /**
     * For example, elements "a" then 1 store 1 under "a" and set the encoder to expect a key
     * again.
     */
    override fun putElement(key: String, element: JsonElement) {
        if (expectKey) {
            when (element) {
                is JsonPrimitive -> {
                    tag = element.content
                    expectKey = false
                }
                is JsonObject -> throw JsonExceptions.unexpectedKind(JsonObjectSerializer.descriptor)
                is JsonArray -> throw JsonExceptions.unexpectedKind(JsonArraySerializer.descriptor)
            }
        } else {
            content[tag] = element
            expectKey = true
        }
    }

    override fun currentObject(): JsonElement = JsonObject(content)
}
