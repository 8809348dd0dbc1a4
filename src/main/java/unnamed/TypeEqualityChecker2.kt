/*
 * Compares two type references structurally under a TypeContext. areEqual hands off to
 * areSimilarTypes, which accepts the same reference, compares two simple types with areTypesEqual,
 * or compares two flexible types by both bounds; a simple type against a flexible one is never
 * equal. areTypesEqual recurses back into areSimilarTypes for each argument, so nested arguments
 * are compared at any depth.
 */
package unnamed

object TypeEqualityChecker2 {
    /**
     * Cheap mismatches fail first: argument count, nullability mark, whether an abbreviation
     * exists (its content is not compared) and constructor. The equal argument count checked here
     * is what makes the pairwise indexing below valid.
     */
    private fun areTypesEqual(typeContext: TypeContext, firstType: TypeNode, secondType: TypeNode): Boolean {
        if (typeContext.argumentCount(firstType) != typeContext.argumentCount(secondType)) {
            return false
        }
        if (typeContext.isMarkedNullable(firstType) != typeContext.isMarkedNullable(secondType)) {
            return false
        }
        
        if ((typeContext.abbreviation(firstType) == null) != 
            (typeContext.abbreviation(secondType) == null)) return false

        if (!typeContext.areConstructorsEqual(typeContext.typeConstructor(firstType), typeContext.typeConstructor(secondType))) return false

        // Once the constructors match, an identical node needs no argument walk.
        if (typeContext.isSameTypeNode(firstType, secondType)) return true

        // Arguments must match pairwise; star projections carry no type to compare
        repeat(typeContext.argumentCount(firstType)) { index ->
            val aProjection = typeContext.getArgument(firstType, index)
            val bProjection = typeContext.getArgument(secondType, index)

            if (typeContext.isStarProjection(aProjection) != 
                typeContext.isStarProjection(bProjection)) return false
            
            // Both are stars, as in List<*> against List<*>, so this index matches and
            // return@repeat moves on to the next one.
            if (typeContext.isStarProjection(aProjection)) return@repeat
            
            if (typeContext.getVariance(aProjection) != typeContext.getVariance(bProjection)) return false

            if (!areSimilarTypes(typeContext, typeContext.getType(aProjection), typeContext.getType(bProjection))) {
                return false
            }
        }

        return true
    }

    private fun areSimilarTypes(typeContext: TypeContext, firstType: TypeRef, secondType: TypeRef): Boolean {
        if (firstType === secondType) return true

        val firstSimple = typeContext.asSimpleType(firstType)
        val secondSimple = typeContext.asSimpleType(secondType)
        if (firstSimple != null && secondSimple != null) {
            return areTypesEqual(typeContext, firstSimple, secondSimple)
        }

        val firstFlexible = typeContext.asFlexibleType(firstType)
        val secondFlexible = typeContext.asFlexibleType(secondType)
        if (firstFlexible != null && secondFlexible != null) {
            // Both bounds must match: (String..String?) against (String..String) fails on the
            // upper bound's nullability.
            return areTypesEqual(typeContext, typeContext.lowerBound(firstFlexible), typeContext.lowerBound(secondFlexible)) &&
                areTypesEqual(typeContext, typeContext.upperBound(firstFlexible), typeContext.upperBound(secondFlexible))
        }

        return false
    }

    fun areEqual(context: TypeContext, first: TypeRef, second: TypeRef): Boolean =
        areSimilarTypes(context, first, second)
}
