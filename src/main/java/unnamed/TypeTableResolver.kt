/*
 * Resolves type indexes against a metadata type table whose list is built once, so each lookup is
 * a plain list read.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf

class TypeTableResolver(typeTable: ProtoBuf.TypeTable) {

    // Types from index firstNullable onward are marked nullable
    private val types: List<ProtoBuf.Type> = run {
        val originalTypes = typeTable.typeList
        if (typeTable.hasFirstNullable()) {
            val firstNullable = typeTable.firstNullable
            // For example, with four types and firstNullable 2, the types at 2 and 3 are copied
            // with nullable set and 0 and 1 are kept; without the field the list is used
            // unchanged.
            originalTypes.mapIndexed { index, type ->
                if (index >= firstNullable) {
                    type.toBuilder().setNullable(true).build()
                } else type
            }
        } else originalTypes
    }

    /**
     * An index outside the list throws.
     */
    fun getType(index: Int): ProtoBuf.Type = types[index]
}
