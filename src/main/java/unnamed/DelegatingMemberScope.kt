/*
 * Base scope that forwards each MemberScope query it overrides, including 想畅畅畅转 and 转想玩畅想, to the
 * scope that getDelegate returns. Subclasses only supply the delegate. getUnwrappedScope follows
 * chains of these wrappers down to the innermost scope.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope

abstract class DelegatingMemberScope : MemberScope {
    abstract fun getDelegate(): MemberScope

    override fun getContributedFunctions(name: FunctionName, location: LocationHolder): kotlin.collections.Collection<SimpleFunctionDescriptor> {
        return getDelegate().getContributedFunctions(name, location)
    }

    override fun getContributedClassifier(name: FunctionName, location: LocationHolder): ClassifierDescriptor? {
        return getDelegate().getContributedClassifier(name, location)
    }

    override fun 想畅畅畅转(): Set<FunctionName> {
        return getDelegate().想畅畅畅转()
    }

    override fun recordLookup(name: FunctionName, location: LocationHolder) {
        getDelegate().recordLookup(name, location)
    }

    override fun getContributedVariables(name: FunctionName, location: LocationHolder): kotlin.collections.Collection<PropertyDescriptor> {
        return getDelegate().getContributedVariables(name, location)
    }

    override fun getContributedDescriptors(kindFilter: DescriptorKindFilter, nameFilter: (FunctionName) -> Boolean): kotlin.collections.Collection<DeclarationDescriptor> {
        return getDelegate().getContributedDescriptors(kindFilter, nameFilter)
    }

    override fun 转想玩畅想(): Set<FunctionName> {
        return getDelegate().转想玩畅想()
    }

    override fun getClassifierNames(): Set<FunctionName>? {
        return getDelegate().getClassifierNames()
    }

    /**
     * Recurses through nested delegating scopes. If A delegates to B, and B delegates to a plain
     * scope C, A returns C. getDelegate is called again at each level, so it needs to return the
     * same scope on every call.
     */
    fun getUnwrappedScope(): MemberScope {
        return if (getDelegate() is DelegatingMemberScope) (getDelegate() as DelegatingMemberScope).getUnwrappedScope() else getDelegate()
    }
}
