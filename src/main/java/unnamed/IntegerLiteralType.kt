/*
 * Describes a type with no type parameters, no declaration descriptor and no denotable form; its
 * supertype list starts empty, refine hands back this same instance, and built-ins are resolved on
 * each call through the builtIns object passed in.
 */
package unnamed

class IntegerLiteralType(private val builtIns: id4) : bw4 {

    private var value: Long = 0

    private var supertypes: ArrayList<ClassifierType> = ArrayList()

    override fun getParameters(): List<TypeParameter> {
        return emptyList()
    }

    override fun getSupertypes(): Collection<ClassifierType> {
        return supertypes
    }

    override fun toString(): String {
        return "IntegerValueType($value)"
    }

    override fun getBuiltIns(): rb4 {
        return builtIns.resolveBuiltIns()
    }

    override fun refine(kotlinTypeRefiner: uw4): bw4 {
        return this
    }

    override fun isDenotable(): Boolean {
        return false
    }

    override fun getDeclarationDescriptor(): Nothing? {
        return null
    }
}
