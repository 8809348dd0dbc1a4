/*
 * Reads annotations from the declared annotations of a nullable Java reflective element, returning
 * null or an empty list when no element is set.
 */
package unnamed

import java.lang.reflect.AnnotatedElement

/**
 * [AnnotatedDeclaration] whose annotations are read from a Java [AnnotatedElement].
 */
public interface AnnotatedElementOwner : AnnotatedDeclaration {
	public val element: AnnotatedElement?

	override fun findAnnotation(fqName: FqName): AnnotationInstance? =
		element?.declaredAnnotations?.let { findAnnotation(it, fqName) }

	override fun getAnnotations(): List<AnnotationInstance> =
		element?.declaredAnnotations?.let { getAnnotations(it) } ?: emptyList()

	override fun isRepeatableAnnotation(): Boolean = false
}
