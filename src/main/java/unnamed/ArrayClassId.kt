/*
 * Pairs a ClassId with an array nesting depth, prints it wrapped in that many kotlin/Array layers,
 * and treats two instances as equal only when both fields match.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.name.ClassId

class ArrayClassId(val classId: ClassId, val nestingDepth: Int) {
    fun classIdRef(): ClassId { return this.classId; }

    fun nestingDepth(): Int { return this.nestingDepth; }

    /**
     * For depth 2 and class id X this builds kotlin/Array<kotlin/Array<X>>, while depth 0 yields
     * just X.
     */
    override fun toString(): String {
        return buildString {
            repeat(nestingDepth) {
                append("kotlin/Array<")
            }
            append(classId)
            repeat(nestingDepth) {
                append(">")
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ArrayClassId) {
            return false
        }
        val that = other
        if (this.classId != that.classId) {
            return false
        }
        return this.nestingDepth == that.nestingDepth
    }

    /**
     * Both fields feed the hash, matching equals: a class hash of 5 with depth 2 gives 5 * 31 + 2
     * = 157.
     */
    override fun hashCode(): Int { return this.classId.hashCode() * 31 + this.nestingDepth; }
}
