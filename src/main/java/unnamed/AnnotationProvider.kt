/*
 * Exposes a read-only list of Java annotation instances to implementers.
 */
package unnamed

import java.lang.annotation.Annotation

internal interface AnnotationProvider {
    val annotations: List<Annotation>
}
