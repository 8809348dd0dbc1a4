/*
 * Merges several Scope instances into one by forwarding each query to every inner scope in list
 * order. Name lookups concatenate the inner results and keep duplicates. Contributing methods let
 * each inner scope add to the same caller-supplied collection. An empty list yields no names and
 * adds nothing.
 */
package unnamed

class CompositeScope(private val inner: List<Scope>) : Scope {
    override fun getFunctionNames(thisDescriptor: ClassDescriptor): List<Name> = inner.flatMap { it.getFunctionNames(thisDescriptor) }

    /**
     * Nothing is filtered or deduplicated here, so result ends up with every inner scope's
     * contributions appended in order.
     */
    override fun getContributedFunctions(thisDescriptor: ClassDescriptor, name: Name, result: MutableCollection<CallableDescriptor>) {
        inner.forEach { it.getContributedFunctions(thisDescriptor, name, result) }
    }

    override fun getContributedVariables(thisDescriptor: ClassDescriptor, name: Name, result: MutableCollection<CallableDescriptor>) {
        inner.forEach { it.getContributedVariables(thisDescriptor, name, result) }
    }

    override fun getContributedClassifiers(thisDescriptor: ClassDescriptor, result: MutableList<ClassifierDescriptor>) {
        inner.forEach { it.getContributedClassifiers(thisDescriptor, result) }
    }

    override fun getVariableNames(thisDescriptor: ClassDescriptor): List<Name> = inner.flatMap { it.getVariableNames(thisDescriptor) }
}
