package unnamed

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope

/**
 * Collects the names of all scopes into one set; returns null as soon as one scope has none.
 */
fun Iterable<MemberScope>.flatMapNamesOrNull(): Set<FunctionName>? {
    val names = HashSet<FunctionName>()
    for (scope in this) {
        CollectionUtils2.addAll(names, scope.getClassifierNames() ?: return null)
    }
    return names
}
