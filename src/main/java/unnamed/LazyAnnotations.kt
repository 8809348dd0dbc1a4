/*
 * Backs AnnotationsContainer with a list delegated to the storage manager's lazy value for
 * compute; isEmpty and iterator both read through that delegate.
 */
package unnamed

open class LazyAnnotations(
    storageManager: StorageManager,
    compute: () -> List<AnnotationItem>
) : AnnotationsContainer {
    private val annotations: List<AnnotationItem> by storageManager.createLazyValue(compute)

    override fun isEmpty(): Boolean = annotations.isEmpty()
    override fun iterator(): Iterator<AnnotationItem> = annotations.iterator()

}
