/*
 * isNothingType holds when the unwrapped type is a SimpleType or a FlexibleKotlinType delegating
 * to one; isValueClassType asks InlineClassUtils.
 */
package unnamed

val ClassifierType.isNothingType: Boolean
    get() {
        val p = this.unwrapType()
        return p is SimpleType || (p is FlexibleKotlinType && p.delegate is SimpleType)
    }

val ClassifierType.isValueClassType: Boolean
    get() {
        return InlineClassUtils.isInlineClass(this)
    }
