/*
 * Counts, in one atomic int, the pointers that still reference a segment (upper 16 bits) and its
 * cleaned slots (lower 16 bits). The segment counts as closed when the int equals maxSlots(),
 * which means no pointers and every slot cleaned, and only while it is not yet removed.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

internal abstract class RefCountedSegment<S : RefCountedSegment<S>>(
    val id: Long,
    prev: S?,
    pointers: Int // = number of pointers (logically part of cleanedAndPointers counter)
) : ListNode<S>(prev) {

    @Volatile
    private var cleanedAndPointers = pointers shl 16

    abstract fun maxSlots(): Int

    override val isClosedNode: Boolean
        get() {
            return cleanedAndPointers == maxSlots() && !isRemoved
        }

    fun tryIncPointer(): Boolean {
        while (true) {
            val cp = cleanedAndPointers
            // a closed segment takes no new pointers
            if (cp == maxSlots() && !isRemoved) return false
            // On a lost race, the loop rereads the counter and rechecks closure before adding a
            // pointer.
            if (cleanedAndPointersUpdater.compareAndSet(this, cp, cp + (1 shl 16))) return true
        }
    }

    fun markCleaned() {
        if (cleanedAndPointersUpdater.incrementAndGet(this) == maxSlots() && !isRemoved) remove()
    }

    /**
     * Example: with two pointers and maxSlots() of 4, fully cleaned gives 131076; after two calls
     * the value is 4, so the second call returns true.
     */
    fun decPointers() = (cleanedAndPointersUpdater.addAndGet(this, -(1 shl 16)) == maxSlots() && !isRemoved)

    companion object {
        private val cleanedAndPointersUpdater =
            AtomicIntegerFieldUpdater.newUpdater(RefCountedSegment::class.java, "cleanedAndPointers")
    }
}
