/*
 * Matches exactly one fully qualified annotation name: findAnnotation returns the shared
 * MatchedAnnotation object on equality and null otherwise, while iteration yields nothing.
 */
package unnamed

import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

class SingleFqNameAnnotations(@NotNull private val fqNameToMatch: FqName) :
    AnnotationsContainer {

    override fun iterator(): Iterator<AnnotationItem> = emptyList<AnnotationItem>().iterator()

    @Nullable
    override fun findAnnotation(@NotNull fqName: FqName): MatchedAnnotation? {
        return if (fqName == fqNameToMatch) MatchedAnnotation else null
    }

    override fun isEmpty(): Boolean = false
}
