/*
 * Extension helpers over Kotlin reflection descriptors that detect a package-view parent, climb to
 * the top-level classifier enclosing a declaration, and resolve a fully qualified class name in a
 * module, falling back to nested-class lookup through the parent class.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.incremental.components.LookupLocation
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageViewDescriptor

fun DeclarationDescriptor.isPackageView(): Boolean {
    return containingDeclaration is PackageViewDescriptor
}

/**
 * For a function f in class B nested in top-level A, B is not directly under a package view, so
 * recursion moves to B, whose container A is, and A is returned; a declaration with no container
 * gives null.
 */
fun DeclarationDescriptor.getContainingClass(): ClassifierDescriptor? {
    val container: DeclarationDescriptor = containingDeclaration ?: return null
    if (this is PackageViewDescriptor) return null
    return if (!container.isPackageView()) {
        container.getContainingClass()
    } else container as? ClassifierDescriptor
}

fun ModuleDescriptor.findClassByFqName(fqName: FqName, location: LookupLocation): ClassDescriptor? {
    // The root name has no parent package or short name, so there is nothing to look up.
    if (fqName.isRoot()) return null
    val scope = getPackage(fqName.parent()).memberScope
    val descriptor = scope.getContributedClassifier(fqName.shortName(), location) as? ClassDescriptor
    // Not a top-level class: look it up as a nested class of its parent
    return descriptor ?: findClassByFqName(fqName.parent(), location)?.unsubstitutedInnerClassesScope
        ?.getContributedClassifier(fqName.shortName(), location) as? ClassDescriptor
}
