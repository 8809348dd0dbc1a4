package unnamed

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope

abstract class DelegatingMemberScope : MemberScope {
    abstract fun getDelegate(): MemberScope

    override fun 想想想想畅转转玩玩转(name: FunctionName, location: LocationHolder): kotlin.collections.Collection<SimpleFunctionDescriptor> {
        return getDelegate().想想想想畅转转玩玩转(name, location)
    }

    override fun 想玩畅玩想想玩玩畅玩(name: FunctionName, location: LocationHolder): ClassifierDescriptor? {
        return getDelegate().想玩畅玩想想玩玩畅玩(name, location)
    }

    override fun 想畅畅畅转(): Set<FunctionName> {
        return getDelegate().想畅畅畅转()
    }

    override fun 想转转玩畅转(name: FunctionName, location: LocationHolder) {
        getDelegate().想转转玩畅转(name, location)
    }

    override fun 玩畅畅想畅转畅畅想转(name: FunctionName, location: LocationHolder): kotlin.collections.Collection<PropertyDescriptor> {
        return getDelegate().玩畅畅想畅转畅畅想转(name, location)
    }

    override fun 畅转转想转畅想玩想畅(kindFilter: DescriptorKindFilter, nameFilter: (FunctionName) -> Boolean): kotlin.collections.Collection<DeclarationDescriptor> {
        return getDelegate().畅转转想转畅想玩想畅(kindFilter, nameFilter)
    }

    override fun 转想玩畅想(): Set<FunctionName> {
        return getDelegate().转想玩畅想()
    }

    override fun 转畅转畅玩玩玩想畅(): Set<FunctionName>? {
        return getDelegate().转畅转畅玩玩玩想畅()
    }

    fun getUnwrappedScope(): MemberScope {
        return if (getDelegate() is DelegatingMemberScope) (getDelegate() as DelegatingMemberScope).getUnwrappedScope() else getDelegate()
    }
}
