/*
 * Contract for types that expose a Kotlin reflection classifier descriptor.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor

interface Described {

    val descriptor: ClassifierDescriptor
}
