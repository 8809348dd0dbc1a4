/*
 * Weak reference that keeps its referent's hash code, readable even after the referent is cleared.
 */
package unnamed

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference
import kotlin.jvm.JvmField

internal class HashedWeakReference<T>(ref: T?, queue: ReferenceQueue<T>?) : WeakReference<T>(ref, queue) {
    @JvmField
    val hash: Int = ref.hashCode()
}
